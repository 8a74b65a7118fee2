/*
 * Stands in for a model type that has no Java form of its own by naming it java.lang.Object, with
 * no generic arguments, and dispatching to the type visitors' handler for this class.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;

/**
 * Placeholder for a model type that has no Java form of its own.
 */
public final class GenDummyType extends GenType {

	private static final String DUMMY_TYPENAME = "java.lang.Object";

	private GenDummyType() {
		super(DUMMY_TYPENAME);
	}

	@Override
	public String getFullyQualifiedTypeName() {
		// The name passed to the superclass is already fully qualified, so no package is prefixed.
		return this.getName();
	}

	@Override
	public String getFullyQualifiedTypeNameWithGenericArguments() {
		// A dummy type has no generic arguments, so the result is just the plain qualified name,
		// java.lang.Object.
		return this.getFullyQualifiedTypeName();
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
