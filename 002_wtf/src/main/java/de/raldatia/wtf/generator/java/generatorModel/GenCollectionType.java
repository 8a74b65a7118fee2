package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenCollectionTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;

/**
 * Base of the runtime's collection types; the element type (for a map the value type) is held
 * here.
 */
public abstract class GenCollectionType extends GenType {

	/**
	 * The package of the runtime collections, including the trailing dot.
	 */
	private static final String COLLECTIONS_PACKAGE = "de.raldatia.wtf.context.model.collections.";

	/**
	 * Not part of getFullyQualifiedTypeName, which appends only getName to the package.
	 */
	private final GenType type;

	protected GenCollectionType(final String name, final GenType type) {
		super(name);
		this.type = type;
	}

	public GenType getType() {
		return this.type;
	}

	/**
	 * Example: MutableList gives de.raldatia.wtf.context.model.collections.MutableList.
	 */
	@Override
	public String getFullyQualifiedTypeName() {
		return COLLECTIONS_PACKAGE + this.getName();
	}

	/**
	 * Lets a visitor tell the concrete collection kinds apart; the GenTypeVisitor overloads below
	 * treat them all alike.
	 */
	public abstract void accept(GenCollectionTypeVisitor visitor);

	@Override
	public void accept(final GenTypeVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenTypeVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final GenTypeVisitorException<X> visitor) throws X {
		visitor.handle(this);
	}

}
