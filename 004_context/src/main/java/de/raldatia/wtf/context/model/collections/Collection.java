package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.Anything;

/**
 * Collection type that supports pure operations like union, contains, isEmpty.
 *
 * @param <T> The type of the elements.
 */
public interface Collection<T extends Anything> {
    /**
     * Returns the union of this collection and the given collection.
     *
     * @param otherCollection the collection whose elements are to be united with this collection
     * @return a collection that represents the union of both collections
     */
    Collection<T> union(Collection<? extends T> otherCollection);

    /**
     * Returns true, iff the element is contained in the collection.
     *
     * @param element the element to search for
     * @return true, if the collection contains the element
     */
    boolean contains(T element);

    /**
     * @return true, if the collection is empty
     */
    boolean isEmpty();
}
