package de.raldatia.wtf.context.core;

import de.raldatia.wtf.persistence.facade.TypeManager;
import de.raldatia.wtf.persistence.meta.Link;
import de.raldatia.wtf.persistence.meta.MapLink;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.math.BigInteger;
import java.util.Collection;

/**
 * Base of all persistence contexts; every operation reads or changes stored objects and links.
 * Each instance owns its own AnyTypeCache, so cached objects are not shared between contexts.
 */
public abstract class Context {

	private final AnyTypeCache cache;

	public Context() {
		this.cache = new AnyTypeCache();
	}
	
	public AnyTypeCache getCache() {
		return cache;
	}

	/**
	 * Gets all object with a value for the given association and the given
	 * value
	 * 
	 * @param associationName
	 *            name of the given association
	 * @param value
	 *            the given value
	 * @return
	 */
	public abstract Collection<UserObject> find(String associationName, String value);

	/**
	 * Same lookup as the String variant, for integer-valued associations.
	 */
	public abstract Collection<UserObject> find(String associationName, BigInteger value);

	/**
	 * Gets all objects with the given association target
	 * 
	 * @param associationName
	 *            name of the given association
	 * @param object
	 *            target of the given association
	 * @return
	 */
	public abstract Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(
			String associationName, UserObject object);

	/**
	 * Gets all object with a value for the given association
	 * 
	 * @param object
	 *            the object
	 * @param associationName
	 *            name of the given association
	 * @return
	 */
	public abstract Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object,
			String associationName);

	/**
	 * Map-association lookups on object under the given key, with the key typed as String,
	 * BigInteger or UserObject.
	 */
	public abstract Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object, String associationName, String key);
	public abstract Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object, String associationName, BigInteger key);
	public abstract Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object, String associationName, UserObject key);

	/**
	 * Creates an object of the given class
	 * 
	 * @param nameOfTheClass
	 *            name of the class of which the object should be created
	 * @return
	 */
	public abstract UserObject create(String nameOfTheClass);

	/**
	 * Sets a value for the given association of the given object
	 * 
	 * @param object
	 *            the given object
	 * @param associationName
	 *            the name of the given association
	 * @param val
	 *            the given value
	 * @return
	 */
	public abstract UnidirectionalLink set(final UserObject object,
			final String associationName, final String val);

	/**
	 * Overloads of set for integer values and for links to another user object.
	 */
	public abstract UnidirectionalLink set(final UserObject object,
			final String associationName, final BigInteger val);

	public abstract UnidirectionalLink set(final UserObject object,
			final String associationName, final UserObject target);

	/**
	 * Stores target in the map association of object under key. The nine overloads cover every
	 * pairing of String, BigInteger and UserObject for target and key.
	 */
	public abstract MapLink put(final UserObject object,
			final String associationName, final UserObject target, 
			final String key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final BigInteger target, 
			final String key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final String target, 
			final String key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final UserObject target, 
			final BigInteger key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final BigInteger target, 
			final BigInteger key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final String target, 
			final BigInteger key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final UserObject target, 
			final UserObject key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final BigInteger target, 
			final UserObject key);

	public abstract MapLink put(final UserObject object,
			final String associationName, final String target, 
			final UserObject key);

	/**
	 * Commits the uncommitted changes
	 */
	public abstract void commit();

	/**
	 * Rolls back the uncommitted changes
	 */
	public abstract void rollback();

	/**
	 * Saves the state at the moment
	 */
	public abstract void savePoint();

	/**
	 * Rollback to the savePoint
	 */
	public abstract void rollbackToSavePoint();

	/**
	 * Deletes the value of the given association
	 * 
	 * @param toUnset
	 *            the value that should be deleted
	 */
	public abstract void unset(Link toUnset);

	/**
	 * Gets the type manager
	 * 
	 * @return type manager
	 */
	public abstract TypeManager getTypeManager();

	/**
	 * Gets all objects which have the given type
	 * 
	 * @param typeName
	 *            the name of the given type
	 * @return all objects with the given type
	 */
	public abstract Collection<UserObject> getObjectsByType(String typeName);
	
	public abstract UserObject checkout(long id);

}
