/*
 * Adapts an iterator over user objects into one over model objects, building each element through
 * the ObjectFactoryProvider singleton only when it is reached. Each pass therefore yields newly
 * created objects.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.core.ObjectFactoryProvider;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.util.Iterator;

/**
 * Yields each stored user object as a freshly created model object.
 */
public class PersistenceIteratorWithObject<T extends Anything> implements Iterator<T> {

	private final Iterator<UserObject> userObjectIterator;

	public PersistenceIteratorWithObject(final Iterator<UserObject> userObjectIterator) {
		this.userObjectIterator = userObjectIterator;
	}

	@Override
	public boolean hasNext() {
		return this.userObjectIterator.hasNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		// The cast is unchecked, so a wrong T shows up only where the caller uses the element.
		return (T) ObjectFactoryProvider.instance().createObject(this.userObjectIterator.next());
	}

}
