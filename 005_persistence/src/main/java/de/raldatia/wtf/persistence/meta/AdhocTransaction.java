package de.raldatia.wtf.persistence.meta;

/**
 * A transaction identified only by the id given at construction.
 */
public class AdhocTransaction implements Transaction {

	private final long id;

	@Override
	public long getId() {
		return this.id;
	}

	/***
	 * sets a unique id
	 * 
	 * @param id
	 */
	public AdhocTransaction(long id) {
		super();
		this.id = id;
	}

	/**
	 * overrides equals
	 * 
	 * @param obj
	 *            the object that should be checked against
	 * @return true: obj is a transaction with the same id; false: else
	 */
	@Override
	public boolean equals(java.lang.Object obj) {

		// Any Transaction with the same id counts as equal, not only an AdhocTransaction.
		if (obj instanceof Transaction) {
			return customEquals((Transaction) obj);
		} else {
			return false;
		}
	}

	/***
	 * checks if a transaction has the same id
	 * 
	 * @param obj
	 *            the transaction that with should be compared against
	 * @return true: if the transactions have the same id; false: else
	 */
	private boolean customEquals(Transaction obj) {
		return this.getId() == obj.getId();
	}

	/**
	 * 
	 * @return the hashcode of this transaction
	 */
	@Override
	public int hashCode() {
		return (int) (this.id ^ (this.id >>> 32));
	}
}
