package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;

/**
 * A type outside the model that is named as written, e.g. "String", "void" or a fully qualified
 * class of the runtime.
 */
public final class GenImportType extends GenType {

	/**
	 * The name is used as written; it is not split or given a package.
	 */
	private GenImportType(final String name) {
		super(name);
	}

	public static GenImportType create(final String name) {
		return new GenImportType(name);
	}

	@Override
	public String getFullyQualifiedTypeName() {
		return this.getName();
	}

	/**
	 * Same text as getName, so any generic arguments must already be part of the name.
	 */
	@Override
	public String getFullyQualifiedTypeNameWithGenericArguments() {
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
