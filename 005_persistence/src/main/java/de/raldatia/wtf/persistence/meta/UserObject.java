package de.raldatia.wtf.persistence.meta;

/**
 * a general user type object with properties like type information and a unique id
 * 
 * @see Object
 */

public class UserObject extends Object {

	private final long id;
	
	/**
	 * creates a transaction object for transaction types and a plain user object otherwise
	 * @param id id of the instance
	 * @param instanceOf the corresponding type
	 * @return the corresponding typeinstance
	 */
	public static UserObject init(long id, Type instanceOf) {
		// Transaction types yield a UserTransaction and all others a plain UserObject.
		if (instanceOf.isTrans()) {
			return new UserTransaction(id, instanceOf);
		}
		return new UserObject(id, instanceOf);
	}
	
	protected UserObject(long id, final Type instanceOf) {
		super(instanceOf);
		this.id = id;
	}

	/**
	 * 
	 * @return the id of the Object
	 */
	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		if (!(other instanceof UserObject)) {
			return false;
		}
		
		UserObject uo = (UserObject) other;
		// Any UserObject, including a UserTransaction, with the same id counts as the same.
		return this.getId() == uo.getId();
	}

}
