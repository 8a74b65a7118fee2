package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.functors.EquivalenceRelation;
import de.raldatia.wtf.context.model.collections.functors.Function;
import de.raldatia.wtf.context.model.collections.functors.Operator;
import de.raldatia.wtf.context.model.collections.functors.Predicate;

/**
 * Immutable collection type. Operations may have effects but will not change the collection. Instead a new collection will be created and returned. This new collection
 * can be different to this.
 *
 * @param <T> The type of the elements.
 */
public interface ImmutableCollection<T extends Anything> extends Collection<T> {
    /**
     * Returns a new collection, that contains one more element.
     *
     * @param element the element to be added
     * @return a new collection
     */
    ImmutableCollection<T> add(T element);

    /**
     * Returns the first element of the collection.
     *
     * @return the first element of the collection
     */
    T front();

    /**
     * Returns a new collection, that contains all elements beside the first one of this collection.
     *
     * @return a new collection
     */
    ImmutableCollection<T> tail();

    /**
     * Returns a new collection, that contains the inverse order of the elements of this collection.
     *
     * @return a new collection
     */
    ImmutableCollection<T> reverse();

    /**
     * Returns a new collection, that contains the elements of the result of applying to each element of this collection the given functional.
     *
     * @param function The functional to apply.
     * @return a new collection
     */
    <U extends Anything> ImmutableCollection<U> map(Function<T, U> function);

    /**
     * Returns the result of applying the aggregation on all the elements.
     *
     * @param aggregation The aggregation to apply on the collection
     * @return the aggregated result
     */
    <U extends Anything> U reduce(Operator<T, U> aggregation);

    /**
     * First, divides the collection into classes based on the equivalence relation and The elements within each class are aggregated together. The result is a
     * collection with aggregated values for each equivalence class.
     *
     * @param equi        The equivalence relation to divide the collection
     * @param aggregation The aggregation to apply on the partitioned collection
     * @return a collection with aggregated values for each equivalence class
     */
    <U extends Anything> ImmutableCollection<U> reduceEquivalent(EquivalenceRelation<T> equi, Operator<T, U> aggregation);

    /**
     * Returns a new collection, that contains the result of applying the predicate to this collection. Only the elements that had a _true_ result are left.
     *
     * @param predicate The predicate to apply on the collection
     * @return a new collection
     */
    ImmutableCollection<T> filter(Predicate<T> predicate);

    /**
     * Returns the first element for which the application of the predicate results in _true_.
     *
     * @param predicate The predicate to test the elements with
     * @return the first element for which the application of the predicate results in _true_, or null if there is none
     */
    T find(Predicate<T> predicate);
}
