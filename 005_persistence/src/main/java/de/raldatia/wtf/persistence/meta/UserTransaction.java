package de.raldatia.wtf.persistence.meta;

/**
 * An object of a transaction type: it is a user object and at the same time the transaction
 * identified by the object's id.
 * 
 * @see UserObject#init(long, Type)
 */
public class UserTransaction extends UserObject implements Transaction {

	/**
	 * The id serves both as the object's id and as the transaction's id.
	 */
	protected UserTransaction(long id, Type instanceOf) {
		super(id, instanceOf);
	}
}
