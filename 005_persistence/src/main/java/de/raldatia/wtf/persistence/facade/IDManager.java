package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.meta.IntegerType;

/**
 * Hands out the ids of new types and associations before they are stored. After
 * ClassFacade.initialize the store holds only the base types String (1) and Integer (2) and no
 * association, so new type ids follow the highest base type id and new association ids follow
 * the association contract id. Each id is handed out once per run.
 */
public final class IDManager {

	/** highest id of a base type: Integer */
	private static final long MAX_BASE_TYPE_ID = IntegerType.Integer_ID;

	/** highest association id in a freshly initialized store: there is none */
	private static final long MAX_ASSOCIATION_CONTRACT_ID = 0L;

	private static IDManager instance;

	/**
	 * With Integer at id 2, as the class comment states, the first new type gets 3.
	 */
	private long lastTypeId = MAX_BASE_TYPE_ID;
	/**
	 * No association exists in a fresh store, so the first association id handed out is 1.
	 */
	private long lastAssociationId = MAX_ASSOCIATION_CONTRACT_ID;

	/**
	 * Created lazily under the class lock, so all callers share one pair of counters.
	 */
	public static synchronized IDManager instance() {
		if (instance == null) {
			instance = new IDManager();
		}
		return instance;
	}

	private IDManager() {
	}

	public static long getMaxBaseTypeID() {
		return MAX_BASE_TYPE_ID;
	}

	public static long getMaxAssociationContractID() {
		return MAX_ASSOCIATION_CONTRACT_ID;
	}

	/**
	 * @param name
	 *            name of the type the id is for
	 * @return an id no type has had before in this run
	 */
	public synchronized long pullNextUnusedTypeID(String name) {
		// Synchronized with the other pull method, so concurrent callers never receive the same
		// id. The counters live only in memory and start over in each run.
		this.lastTypeId++;
		return this.lastTypeId;
	}

	/**
	 * @param name
	 *            name of the association the id is for
	 * @return an id no association has had before in this run
	 */
	public synchronized long pullNextUnusedAssociationID(String name) {
		this.lastAssociationId++;
		return this.lastAssociationId;
	}
}
