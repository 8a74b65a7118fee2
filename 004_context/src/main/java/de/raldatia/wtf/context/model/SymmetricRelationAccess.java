/*
 * Finds, through the current transaction context, the objects that link to a given object under a
 * named association, and wraps each one as a model type using the global object factory.
 * inverseGet builds on inverseGetCollection and keeps only the first result.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.ObjectFactoryProvider;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.util.Collection;
import java.util.Vector;

public abstract class SymmetricRelationAccess {

	protected<T extends AnyType> T inverseGet(final AnyType anyType, final String association) {
		final Collection<T> inverseGetCollection = this.inverseGetCollection(anyType, association);
		// If no object links to this one, the result is null rather than an exception.
		if (inverseGetCollection.isEmpty()) {
			return null;
		}
		return inverseGetCollection.iterator().next();
	}

	@SuppressWarnings("unchecked")
	protected<T extends AnyType> Collection<T> inverseGetCollection(final AnyType anyType, final String association) {
		final Vector<T> resultVector = new Vector<>();
		final Collection<Tuple<UnidirectionalLink, UserObject>> databaseResults = TransactionManager.getContext().inverseGet(association, anyType.getObject());
		for (final Tuple<UnidirectionalLink, UserObject> databaseResult : databaseResults) {
			// Only the linking object is kept; the link half of each tuple is dropped.
			final UserObject object = databaseResult.getSecond();
			final T result = (T) ObjectFactoryProvider.instance().createObject(object);
			resultVector.add(result);
		}
		return resultVector;
	}

}
