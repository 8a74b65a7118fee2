package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorReturn;

import java.util.Collection;

/**
 * A model class generated as an interface together with the class that implements it, so that it
 * can inherit from several classes. For interface a.b.C the class representation becomes
 * a.b.C_InnerPackage.C$Impl implementing a.b.C.
 */
public final class GenInterfaceWithClassImplClass extends GenInterfaceClass {

	private static final String IMPL_SUFFIX = "$Impl";

	private static final String INNER_PACKAGE_SUFFIX = "_InnerPackage";

	private final GenUserClass classRepresentation;

	/**
	 * classRepresentation and packag must not be null, because both are used during construction.
	 */
	private GenInterfaceWithClassImplClass(final String name, final Collection<GenJavaOperation> operations,
			final Collection<GenInterfaceClass> implement, final GenPackage packag, final GenComment comment, final String nonGeneratedPart,
			final GenUserClass classRepresentation) {
		super(name, operations, implement, packag, comment, nonGeneratedPart);
		this.classRepresentation = classRepresentation;
		// Changes the given object in place, so every holder of classRepresentation sees the new
		// name; name C gives C$Impl.
		classRepresentation.setName(name + IMPL_SUFFIX);
		// For packag a.b and name C, the inner package is a.b.C_InnerPackage.
		classRepresentation.setPackag(packag.addName(name + INNER_PACKAGE_SUFFIX));
		// The class's implemented collection must allow add; this links the implementation back to
		// its interface.
		classRepresentation.getImplement().add(this);
	}

	/**
	 * Renames the class representation and moves it into the inner package (see the class
	 * comment).
	 */
	public static GenInterfaceWithClassImplClass create(final String name, final Collection<GenJavaOperation> operations,
			final Collection<GenInterfaceClass> implement, final GenPackage packag, final GenComment comment, final String nonGeneratedPart,
			final GenUserClass classRepresentation) {
		return new GenInterfaceWithClassImplClass(name, operations, implement, packag, comment, nonGeneratedPart, classRepresentation);
	}

	public GenUserClass getClassRepresentation() {
		return this.classRepresentation;
	}

	@Override
	public void accept(final GenInterfaceClassVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenInterfaceClassVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final GenInterfaceClassVisitorException<Y> visitor) throws Y {
		visitor.handle(this);
	}

}
