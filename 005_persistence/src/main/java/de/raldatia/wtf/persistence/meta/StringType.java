/*
 * Provides the single type object for string values, created lazily on the first getInstance call
 * with the fixed id and name. Every visitor overload sends it to handleBaseType.
 */
package de.raldatia.wtf.persistence.meta;

/**
 * special type extension for the meta model (singleton)
 * 
 *
 */
public final class StringType extends Type {

	public static final String STRING_NAME = "String";
	public static final long String_ID = 1L;

	private static StringType instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; later calls return
	 * the stored one.
	 */
	public static synchronized StringType getInstance() {
		if (instance == null) {
			instance = new StringType(String_ID);
		}
		return instance;
	}

	private StringType(long id) {
		super(id, STRING_NAME, false, false);
	}

	@Override
	public void accept(TypeVisitor typeVisitor) {
		typeVisitor.handleBaseType(this);
	}

	@Override
	public <X> X accept(TypeVisitorReturn<X> typeVisitor) {
		return typeVisitor.handleBaseType(this);
	}

	@Override
	public <Exc extends Exception> void accept(TypeVisitorException<Exc> typeVisitor) throws Exc {
		typeVisitor.handleBaseType(this);
	}

	@Override
	public <X, Y extends Exception> X accept(TypeVisitorReturnException<X, Y> typeVisitorReturnException) throws Y {
		return typeVisitorReturnException.handleBaseType(this);
	}

	/**
	 * Any StringType matches, without comparing ids, since the private constructor is called only
	 * from getInstance.
	 */
	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		return other instanceof StringType;
	}

}
