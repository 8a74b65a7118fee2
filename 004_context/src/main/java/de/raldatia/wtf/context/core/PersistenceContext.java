/*
 * Translates the name-based Context calls into ObjectFacade calls. Each method resolves a name to
 * a meta object through the inherited type manager, then calls the facade with the one transaction
 * given at construction. Checked PersistenceExceptions are funnelled through call, or through
 * callByKey for keyed map reads. The name lookup runs inside the lambda, so an unknown name is
 * wrapped in the same way as a failed facade call. Commit, rollback and the savepoint methods all
 * act on that same transaction, so a context stays bound to it for its whole life.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.persistence.exception.ObjectNotFoundException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.RuntimePersistenceException;
import de.raldatia.wtf.persistence.facade.ObjectFacade;
import de.raldatia.wtf.persistence.facade.TypeManager;
import de.raldatia.wtf.persistence.meta.Link;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.MapLink;
import de.raldatia.wtf.persistence.meta.Transaction;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserType;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Vector;

/**
 * Context that reads and writes through an ObjectFacade inside one transaction. Associations are
 * named "<owner class>.<field>" and types by their class name; both are resolved through the
 * type manager. A PersistenceException, including an unknown name, is rethrown as
 * RuntimePersistenceException.
 */
public class PersistenceContext extends ContextWithDatabaseAccess {

	/**
	 * Fixed at construction and passed to every facade call; it is never replaced.
	 */
	private final Transaction transaction;

	public PersistenceContext(final ObjectFacade objectFacade, final Transaction transaction) {
		super(objectFacade);
		this.transaction = transaction;
	}

	/**
	 * One call to the object facade.
	 */
	private interface FacadeCall<T> {
		/**
		 * Declares the checked PersistenceException, which a plain Supplier could not; that is why
		 * every lambda below is typed as a FacadeCall.
		 */
		T run() throws PersistenceException;
	}

	/**
	 * Wraps any PersistenceException as unchecked, so the overrides need no throws clause;
	 * unchecked exceptions thrown by the lambda pass through unchanged.
	 */
	private static <T> T call(final FacadeCall<T> facadeCall) {
		try {
			return facadeCall.run();
		} catch (final PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}

	/**
	 * A key the map does not hold is no error for the maps (PersistentMapWithKeyValueLinks): the
	 * facade's ObjectNotFoundException becomes an empty result.
	 */
	private static <T> Collection<T> callByKey(final FacadeCall<Collection<T>> facadeCall) {
		// The not-found case is caught before the general one, so a missing key yields an empty
		// result while any other failure is still rethrown.
		try {
			return facadeCall.run();
		} catch (final ObjectNotFoundException e) {
			// A new empty Vector on each miss, so no two callers share a result.
			return new Vector<T>();
		} catch (final PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}

	private UnidirectionalAssociation unidirectional(final String associationName) throws PersistenceException {
		return this.typeManager.getUnidirectionalAssociationForName(associationName);
	}

	private MapAssociation map(final String associationName) throws PersistenceException {
		return this.typeManager.getMapAssociationForName(associationName);
	}

	private UserType userType(final String typeName) throws PersistenceException {
		// The cast requires the name to denote a user type; any other Type would raise
		// ClassCastException here, and call does not wrap it.
		return (UserType) this.typeManager.getTypeforName(typeName);
	}

	@Override
	public Collection<UserObject> find(final String associationName, final String value) {
		// For example, "Person.name" is looked up as a unidirectional association, then searched
		// within this context's transaction.
		return call(() -> this.objectFacade.find(unidirectional(associationName), value, this.transaction));
	}

	@Override
	public Collection<UserObject> find(final String associationName, final BigInteger value) {
		return call(() -> this.objectFacade.find(unidirectional(associationName), value, this.transaction));
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(final String associationName, final UserObject object) {
		// The facade takes the object first and the association second, the reverse of this
		// method's parameters.
		return call(() -> this.objectFacade.inverseGet(object, unidirectional(associationName), this.transaction));
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject object,
			final String associationName) {
		// Uses call rather than callByKey, so a not-found result here is rethrown as
		// RuntimePersistenceException and not turned into an empty collection.
		return call(() -> this.objectFacade.get(object, unidirectional(associationName), this.transaction));
	}

	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject object, final String associationName,
			final String key) {
		// The three keyed reads are the only users of callByKey; they differ only in the key's
		// static type, which selects the facade overload.
		return callByKey(() -> this.objectFacade.get(object, map(associationName), key, this.transaction));
	}

	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject object, final String associationName,
			final BigInteger key) {
		return callByKey(() -> this.objectFacade.get(object, map(associationName), key, this.transaction));
	}

	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject object, final String associationName,
			final UserObject key) {
		return callByKey(() -> this.objectFacade.get(object, map(associationName), key, this.transaction));
	}

	@Override
	public UserObject create(final String nameOfTheClass) {
		// The class name must be known to the type manager as a user type; AnyType passes its
		// runtime class name here.
		return call(() -> this.objectFacade.create(userType(nameOfTheClass), this.transaction));
	}

	@Override
	public UnidirectionalLink set(final UserObject object, final String associationName, final String val) {
		return call(() -> this.objectFacade.set(object, unidirectional(associationName), val, this.transaction));
	}

	@Override
	public UnidirectionalLink set(final UserObject object, final String associationName, final BigInteger val) {
		return call(() -> this.objectFacade.set(object, unidirectional(associationName), val, this.transaction));
	}

	@Override
	public UnidirectionalLink set(final UserObject object, final String associationName, final UserObject target) {
		return call(() -> this.objectFacade.set(object, unidirectional(associationName), target, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final UserObject target, final String key) {
		// The nine put overloads differ only in the static types of target and key, and Java picks
		// the matching facade overload at compile time from those types.
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final BigInteger target, final String key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final String target, final String key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final UserObject target, final BigInteger key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final BigInteger target, final BigInteger key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final String target, final BigInteger key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final UserObject target, final UserObject key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final BigInteger target, final UserObject key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public MapLink put(final UserObject object, final String associationName, final String target, final UserObject key) {
		return call(() -> this.objectFacade.put(object, map(associationName), target, key, this.transaction));
	}

	@Override
	public void commit() {
		// Returns null only to fit FacadeCall's result type.
		call(() -> {
			this.objectFacade.commit(this.transaction);
			return null;
		});
	}

	@Override
	public void rollback() {
		call(() -> {
			this.objectFacade.rollback(this.transaction);
			return null;
		});
	}

	@Override
	public void savePoint() {
		call(() -> {
			// Sets the savepoint on this context's transaction; rollbackToSavePoint below acts on
			// the same transaction.
			this.objectFacade.savePoint(this.transaction);
			return null;
		});
	}

	@Override
	public void rollbackToSavePoint() {
		call(() -> {
			this.objectFacade.rollbackToSavePoint(this.transaction);
			return null;
		});
	}

	@Override
	public void unset(final Link toUnset) {
		call(() -> {
			// The link is passed on as it is, with no name lookup, so only facade failures can be
			// wrapped here.
			this.objectFacade.unset(toUnset, this.transaction);
			return null;
		});
	}

	@Override
	public TypeManager getTypeManager() {
		// Returns the inherited type manager itself, the same one used for every name lookup in
		// this class.
		return this.typeManager;
	}

	@Override
	public Collection<UserObject> getObjectsByType(final String typeName) {
		// Resolved through userType, so a non-user type name fails with the same
		// ClassCastException as in create.
		return call(() -> this.objectFacade.findAllObjects(userType(typeName), this.transaction));
	}

	@Override
	public UserObject checkout(final long id) {
		// Uses call, so any facade failure for this id is rethrown unchecked instead of giving
		// null.
		return call(() -> this.objectFacade.checkUserObjectOut(id, this.transaction));
	}

}
