package de.raldatia.wtf.persistence.meta;

/***
 * representation of a java objects structure, with the additional attributes to make a type persistence-comparable
 */
public abstract class Type extends ModelItem {

	/** checks if it is an abstract type */
	private final boolean abs;

	/** checks if it is a transaction type */
	private final boolean trans;

	/** true if type is abstract */
	public boolean isAbs() {
		return this.abs;
	}

	/** true if type is a transaction type */
	public boolean isTrans() {
		return this.trans;
	}

	/***
	 * creates a new type with the given parameters
	 * 
	 * @param id
	 *            the id of the type
	 * @param name
	 *            the name of the type
	 * @param abs
	 *            indiacting weather the type is abstract or not
	 * @param trans
	 *            indicating weather the type is a transaction type or not
	 */
	protected Type(long id, String name, boolean abs, boolean trans) {
		super(id, name);
		this.abs = abs;
		this.trans = trans;
	}

	/***
	 * prints the type as string
	 * 
	 * @return id of the Type
	 */
	@Override
	public String toString() {
		// Prints only the id, for example "7". UserType overrides this to add name and flags.
		return Long.toString(this.getId());
	}

	/**
	 * Four dispatch variants cover visitors with or without a result and a checked exception. Base
	 * types call handleBaseType and UserType calls handleUserType.
	 */
	public abstract void accept(TypeVisitor typeVisitor);

	public abstract <X> X accept(TypeVisitorReturn<X> typeVisitor);

	public abstract <Exc extends Exception> void accept(TypeVisitorException<Exc> typeVisitor) throws Exc;

	public abstract <X, Y extends Exception> X accept(TypeVisitorReturnException<X, Y> typeVisitor) throws Y;
}
