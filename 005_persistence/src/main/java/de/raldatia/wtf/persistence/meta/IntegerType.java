/*
 * Provides the single type object for integer values, created lazily on the first getInstance call
 * with the fixed id and name. Every visitor overload sends it to handleBaseType.
 */
package de.raldatia.wtf.persistence.meta;

/**
 * special type implementation for integer values (singleton)
 * 
 *
 */
public final class IntegerType extends Type {

	public static final String INTEGER_NAME = "Integer";
	public static final long Integer_ID = 2L;

	private static IntegerType instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; later calls return
	 * the stored one.
	 */
	public static synchronized IntegerType getInstance() {
		if (instance == null) {
			instance = new IntegerType(Integer_ID);
		}
		return instance;
	}

	private IntegerType(long id) {
		super(id, INTEGER_NAME, false, false);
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
	 * Any IntegerType matches, without comparing ids, since the private constructor is called only
	 * from getInstance.
	 */
	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		return other instanceof IntegerType;
	}
}
