/*
 * Context used where no real context is in scope. Every query, create, set, put, unset, type
 * manager and checkout call logs an OutOfScopeException naming the current thread and then throws
 * it. The transaction methods commit, rollback, savePoint and rollbackToSavePoint do nothing, so
 * callers may invoke them outside a context without an exception. The cache inherited from Context
 * is still created and returned by getCache.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.exception.OutOfScopeException;
import de.raldatia.wtf.persistence.facade.TypeManager;
import de.raldatia.wtf.persistence.meta.Link;
import de.raldatia.wtf.persistence.meta.MapLink;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.math.BigInteger;
import java.util.Collection;

public class NoContext extends Context {

	public NoContext() {
		super();
	}

	/**
	 * Both find overloads, like all throwing methods here, fail before looking at their arguments,
	 * so null or unknown arguments make no difference.
	 */
	@Override
	public Collection<UserObject> find(String associationName, String value) {
		// The return is never reached; the compiler still requires it because throwException is a
		// normal void method.
		throwException();
		return null;
	}

	@Override
	public Collection<UserObject> find(String associationName, BigInteger value) {
		throwException();
		return null;
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(
			String associationName, UserObject object) {
		throwException();
		return null;
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object,
			String associationName) {
		throwException();
		return null;
	}

	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object, String associationName, String key) {
		throwException();
		return null;
	}

	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object, String associationName, BigInteger key) {
		throwException();
		return null;
	}

	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(UserObject object, String associationName, UserObject key) {
		throwException();
		return null;
	}

	@Override
	public UserObject create(String nameOfTheClass) {
		throwException();
		return null;
	}

	@Override
	public UnidirectionalLink set(UserObject object, String associationName,
			String val) {
		throwException();
		return null;
	}

	@Override
	public UnidirectionalLink set(UserObject object, String associationName,
			BigInteger val) {
		throwException();
		return null;
	}

	@Override
	public UnidirectionalLink set(UserObject object, String associationName,
			UserObject target) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final UserObject target, 
			final String key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final BigInteger target, 
			final String key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final String target, 
			final String key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final UserObject target, 
			final BigInteger key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final BigInteger target, 
			final BigInteger key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final String target, 
			final BigInteger key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final UserObject target, 
			final UserObject key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final BigInteger target, 
			final UserObject key) {
		throwException();
		return null;
	}

	@Override
	public MapLink put(final UserObject object,
			final String associationName, final String target, 
			final UserObject key) {
		throwException();
		return null;
	}

	/**
	 * No state is kept, so there is nothing to commit and the call returns at once.
	 */
	@Override
	public void commit() {
	}

	@Override
	public void rollback() {
	}

	@Override
	public void savePoint() {
	}

	/**
	 * Returns without effect even if savePoint was never called, since no save point is tracked.
	 */
	@Override
	public void rollbackToSavePoint() {
	}

	@Override
	public void unset(Link toUnset) {
		// Throws like the setters, so links cannot be removed without a context.
		throwException();
	}

	@Override
	public TypeManager getTypeManager() {
		throwException();
		return null;
	}

	@Override
	public Collection<UserObject> getObjectsByType(String typeName) {
		throwException();
		return null;
	}

	/**
	 * Throws as well, so an id cannot be resolved here; the inherited cache is not consulted.
	 */
	@Override
	public UserObject checkout(long id) {
		throwException();
		return null;
	}

	/**
	 * Builds the exception with the current thread's name, logs its message as an error through
	 * Logger.getInstance, and then throws it. The exception must be unchecked, because no throws
	 * clause is declared, so callers need not catch it.
	 */
	private void throwException() {
		final OutOfScopeException excpetion = new OutOfScopeException(Thread
				.currentThread().getName());
		Logger.getInstance().logError(excpetion.getMessage());
		throw excpetion;
	}

}
