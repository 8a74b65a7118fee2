/*
 * Declares the contract of a versioned object store: user objects of a UserType are created and
 * deleted, linked to a UserObject, BigInteger or String target through unidirectional associations
 * or keyed map associations, and read forward, inversely or by value. Each read comes in two
 * forms, one fixed by a Date and one bound to a Transaction, and the two differ in result only for
 * map get. There, the Date form returns bare values, while the Transaction form pairs each value
 * with its MapLink. Every mutating call takes an explicit Transaction, and the same facade offers
 * commit, rollback and save points on it. Integers and strings can also be converted to and from
 * long ids.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.meta.Association;
import de.raldatia.wtf.persistence.meta.Link;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.MapLink;
import de.raldatia.wtf.persistence.meta.Object;
import de.raldatia.wtf.persistence.meta.Transaction;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserType;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;

public interface ObjectFacade {

	/**
	 * A constant declared on an interface is implicitly public, static and final, so implementers
	 * and callers read it as ObjectFacade.REGEX_CHAR_KLEENE_STAR; its value is the percent
	 * character.
	 */
	public static final char REGEX_CHAR_KLEENE_STAR = '%';

	/**
	 * Value lookups by association have a String and a BigInteger variant, once as of a Date and
	 * once as of a Transaction, and each returns only user objects.
	 */
	Collection<UserObject> find(Association metaAssociation, String value, Date timestamp) throws PersistenceException;

	Collection<UserObject> find(Association metaAssociation, BigInteger value, Date timestamp)
			throws PersistenceException;

	/**
	 * Each result pairs the UnidirectionalLink with its target; the target is typed Object because
	 * set can write a UserObject, BigInteger or String target.
	 */
	Collection<Tuple<UnidirectionalLink, Object>> get(UserObject userObject,
			UnidirectionalAssociation metaAssociation, Date timestamp) throws PersistenceException;

	/**
	 * Date-based map reads come in three key types, matching the three key types that put accepts,
	 * and return the values without their MapLink.
	 */
	Collection<Object> get(UserObject userObject, MapAssociation metaAssociation,
			String key, Date timestamp) throws PersistenceException;

	Collection<Object> get(UserObject userObject, MapAssociation metaAssociation,
			BigInteger key, Date timestamp) throws PersistenceException;

	Collection<Object> get(UserObject userObject, MapAssociation metaAssociation,
			UserObject key, Date timestamp) throws PersistenceException;
	
	/**
	 * Inverse reads start from the target side; for a unidirectional association each result
	 * carries the link together with a UserObject.
	 */
	Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(UserObject userObject,
			UnidirectionalAssociation metaAssociation, Date timestamp) throws PersistenceException;

	/**
	 * Map inverse reads start from a UserObject, a String key or a BigInteger key, and each result
	 * pairs a UserObject with an Object.
	 */
	Collection<Tuple<UserObject, Object>> inverseGet(UserObject userObject,
			MapAssociation metaAssociation, Date timestamp) throws PersistenceException;

	Collection<Tuple<UserObject, Object>> inverseGet(String key,
			MapAssociation metaAssociation, Date timestamp) throws PersistenceException;

	Collection<Tuple<UserObject, Object>> inverseGet(BigInteger key,
			MapAssociation metaAssociation, Date timestamp) throws PersistenceException;
	
	// Versions where the timestamp of a transaction is passed
	
	Collection<UserObject> find(Association metaAssociation, String value, Transaction transaction)
			throws PersistenceException;

	/**
	 * The Transaction-bound forms mirror the Date-bound ones one for one and differ in return type
	 * only for map get.
	 */
	Collection<UserObject> find(Association metaAssociation, BigInteger value, Transaction transaction)
			throws PersistenceException;

	Collection<Tuple<UnidirectionalLink, Object>> get(UserObject userObject,
			UnidirectionalAssociation metaAssociation, Transaction transaction) throws PersistenceException;

	/**
	 * Unlike the Date forms, these map reads pair each value with the MapLink that holds it.
	 */
	Collection<Tuple<MapLink, Object>> get(UserObject userObject, MapAssociation metaAssociation,
			String key, Transaction transaction) throws PersistenceException;

	Collection<Tuple<MapLink, Object>> get(UserObject userObject, MapAssociation metaAssociation,
			BigInteger key, Transaction transaction) throws PersistenceException;

	Collection<Tuple<MapLink, Object>> get(UserObject userObject, MapAssociation metaAssociation,
			UserObject key, Transaction transaction) throws PersistenceException;
	
	Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(UserObject userObject,
			UnidirectionalAssociation metaAssociation, Transaction transaction) throws PersistenceException;

	Collection<Tuple<UserObject, Object>> inverseGet(UserObject userObject,
			MapAssociation metaAssociation, Transaction transaction) throws PersistenceException;

	Collection<Tuple<UserObject, Object>> inverseGet(String key,
			MapAssociation metaAssociation, Transaction transaction) throws PersistenceException;

	Collection<Tuple<UserObject, Object>> inverseGet(BigInteger key,
			MapAssociation metaAssociation, Transaction transaction) throws PersistenceException;
	
	boolean isInConflict(Transaction transaction1, Transaction transaction2) throws PersistenceException;

	boolean isOpenTransaction(Transaction transaction) throws PersistenceException;

	/**
	 * From here on, every call that changes data takes the Transaction it belongs to.
	 */
	UserObject create(UserType type, Transaction transaction) throws PersistenceException;

	void delete(UserObject userObject, Transaction transaction) throws PersistenceException;

	/**
	 * set has one overload per target kind. put combines three target kinds with three key kinds,
	 * which gives nine overloads, and each overload returns the link it wrote.
	 */
	UnidirectionalLink set(UserObject userObject, UnidirectionalAssociation metaAssociation,
			UserObject target, Transaction transaction) throws PersistenceException;

	UnidirectionalLink set(UserObject userObject, UnidirectionalAssociation metaAssociation,
			BigInteger target, Transaction transaction) throws PersistenceException;

	UnidirectionalLink set(UserObject userObject, UnidirectionalAssociation metaAssociation,
			String target, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, UserObject target,
			String key, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, BigInteger target,
			String key, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, String target,
			String key, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, UserObject target,
			BigInteger key, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, BigInteger target,
			BigInteger key, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, String target,
			BigInteger key, Transaction transaction) throws PersistenceException;
	
	MapLink put(UserObject userObject, MapAssociation metaAssociation, UserObject target,
			UserObject key, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, BigInteger target,
			UserObject key, Transaction transaction) throws PersistenceException;

	MapLink put(UserObject userObject, MapAssociation metaAssociation, String target,
			UserObject key, Transaction transaction) throws PersistenceException;

	void unset(Link link, Transaction transaction) throws PersistenceException;
		
	/**
	 * Transaction lifecycle calls, including a save point that rollbackToSavePoint can return to.
	 */
	void commit(Transaction transaction) throws PersistenceException;

	void rollback(Transaction transaction) throws PersistenceException;

	void savePoint(Transaction transaction) throws PersistenceException;
	
	void rollbackToSavePoint(Transaction transaction) throws PersistenceException;
	
	/**
	 * These calls convert in both directions between long ids and the BigInteger and String values
	 * they stand for.
	 */
	BigInteger getIntForId(long id) throws PersistenceException;
	
	String getStringForId(long id) throws PersistenceException;
	
	long getIdForString(String string) throws PersistenceException;
	
	long getIdForInteger(BigInteger integer) throws PersistenceException;
	
	/**
	 * Supplies a Transaction to callers that do not already hold one.
	 */
	Transaction provideAdhocTransaction() throws PersistenceException;
	
	TypeManager getTypeManager();
	
	void clear() throws PersistenceException;
	
	Collection<UserObject> findAllObjects(UserType type, Transaction transaction) throws PersistenceException;
	
	/**
	 * Given a long id and a Transaction, this yields a single UserObject, whereas findAllObjects
	 * returns a collection for a whole type.
	 */
	UserObject checkUserObjectOut(long id, Transaction transaction) throws PersistenceException;
	
}
