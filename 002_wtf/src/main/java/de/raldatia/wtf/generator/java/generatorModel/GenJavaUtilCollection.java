/*
 * Describes java.util.Collection with an element type. The plain qualified name never shows the
 * element, while the generic name embeds the element's own generic name. The three accept
 * overloads pass the object to the handle method of each visitor kind.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;

/**
 * The type java.util.Collection of some element type, as the runtime's inverse getters return it.
 */
public final class GenJavaUtilCollection extends GenType {

	private static final String JAVA_UTIL_COLLECTION = "java.util.Collection";

	/**
	 * Set once at creation and never replaced; it may itself be a generic type whose arguments
	 * then appear nested.
	 */
	private final GenType type;

	private GenJavaUtilCollection(final GenType type) {
		super(JAVA_UTIL_COLLECTION);
		this.type = type;
	}

	public static GenJavaUtilCollection create(final GenType type) {
		return new GenJavaUtilCollection(type);
	}

	public GenType getType() {
		return this.type;
	}

	@Override
	public String getFullyQualifiedTypeName() {
		return JAVA_UTIL_COLLECTION;
	}

	/**
	 * Example: element type a.B gives java.util.Collection<a.B>.
	 */
	@Override
	public String getFullyQualifiedTypeNameWithGenericArguments() {
		// Recurses into the element, so a collection of collections of a.B gives
		// java.util.Collection<java.util.Collection<a.B>>.
		return JAVA_UTIL_COLLECTION + "<" + this.getType().getFullyQualifiedTypeNameWithGenericArguments() + ">";
	}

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
