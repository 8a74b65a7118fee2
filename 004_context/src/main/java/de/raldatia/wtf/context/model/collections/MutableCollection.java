package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.functors.Predicate;
import de.raldatia.wtf.context.model.collections.functors.Procedure;

/**
 * Mutable collection type. Operations have effects that will change the collection.
 *
 * @param <T> the element type of the collection
 */
public interface MutableCollection<T extends Anything> extends Collection<T>, Iterable<T> {
    /**
     * Adds the given element to the collection.
     *
     * @param element the element to be added
     */
    void insert(T element);

    /**
     * Performs the procedure on each element of the collection.
     *
     * @param procedure the procedure to apply for each element
     */
    void apply(Procedure<T> procedure);

    /**
     * Removes every element which results in _true_ if applying the predicate to it.
     *
     * @param predicate The predicate to test every element with
     */
    void remove(Predicate<T> predicate);

    /**
     * Returns an immutable list containing the current elements of the mutable collection.
     *
     * @return a copy of the current collection
     */
    ImmutableCollection<T> copy();
}
