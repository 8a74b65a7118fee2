/*
 * Walks a collection of link/target tuples and returns each link's target, wrapped as a model type
 * by the global object factory. remove unsets the last returned link in the current transaction
 * and also drops its tuple from the underlying collection, so the in-memory tuples and the stored
 * association change together.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.core.ObjectFactoryProvider;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.util.Iterator;

public class PersistenceIteratorWithLink<T extends Anything> implements Iterator<T> {

	private final Iterator<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> unidirectionalLinkIterator;
	private UnidirectionalLink lastRead;
	/**
	 * Set by the first next() and never cleared; before any next(), remove runs only the
	 * underlying iterator's remove.
	 */
	private boolean hasLast;

	public PersistenceIteratorWithLink(final java.util.Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> unidirectionalLinks) {
		this.unidirectionalLinkIterator = unidirectionalLinks.iterator();
	}

	@Override
	public boolean hasNext() {
		return this.unidirectionalLinkIterator.hasNext();
	}

	@Override
	public T next() {
		this.lastRead = this.unidirectionalLinkIterator.next().getFirst();
		this.hasLast = true;
		return this.provideNewInstanceForType(this.lastRead.getTarget());
	}

	@Override
	public void remove() {
		if (this.hasLast) {
			TransactionManager.getContext().unset(this.lastRead);
		}
		this.unidirectionalLinkIterator.remove();
	}

	@SuppressWarnings("unchecked")
	private T provideNewInstanceForType(final de.raldatia.wtf.persistence.meta.Object object) {
		return (T) ObjectFactoryProvider.instance().createObject(object);
	}

}
