/*
 * Holds its elements in a private Vector that no public operation changes once the list is
 * returned. add, tail, reverse, union, map, filter and reduceEquivalent each build a fresh
 * ImmutableList and fill its vector directly, while contains, front, reduce and find read the
 * vector in place. equals and hashCode delegate to the vector, so two lists are equal when they
 * hold equal elements in the same order; reduceEquivalent relies on this to drop duplicate
 * classes.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.functors.EquivalenceRelation;
import de.raldatia.wtf.context.model.collections.functors.Function;
import de.raldatia.wtf.context.model.collections.functors.Operator;
import de.raldatia.wtf.context.model.collections.functors.Predicate;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * List that implements the {@link ImmutableCollection} interface. That means the List will not change its content when invoking one of its operations.
 *
 * @param <T> The type of the elements.
 */
public class ImmutableList<T extends Anything> implements ImmutableCollection<T> {
    private final List<T> elements;

    public ImmutableList() {
        this.elements = new Vector<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<T> union(final Collection<? extends T> otherCollection) {
        // Starts from a copy of this list, so this list stays unchanged, and appends the other
        // collection's elements in its own order. Immutable inputs are read through front and
        // tail, mutable ones through their iterator. Any other Collection raises a
        // FrameworkException.
        final ImmutableList<T> result = new ImmutableList<>();
        result.elements.addAll(this.elements);
        if (otherCollection instanceof ImmutableCollection) {
            result.addImmutableCollection((ImmutableCollection<? extends T>) otherCollection);
        } else if (otherCollection instanceof MutableCollection) {
            result.addMutableCollection(otherCollection);
        } else {
            throw new FrameworkException("collection not supported");
        }
        return result;
    }

    private void addMutableCollection(final Collection<? extends T> otherCollection) {
        final Iterator<? extends T> iterator = ((MutableCollection<? extends T>) otherCollection).iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            this.elements.add(current);
        }
    }

    /**
     * Walks the other collection recursively by front and tail; each level makes a new tail
     * collection, so an n-element input nests n calls.
     */
    private void addImmutableCollection(final ImmutableCollection<? extends T> otherCollection) {
        if (!otherCollection.isEmpty()) {
            this.elements.add(otherCollection.front());
            this.addImmutableCollection(otherCollection.tail());
        }
    }

    @Override
    public boolean contains(final T element) {
        return this.elements.contains(element);
    }

    @Override
    public ImmutableCollection<T> add(final T element) {
        final ImmutableList<T> result = new ImmutableList<>();
        result.elements.addAll(this.elements);
        result.elements.add(element);
        return result;
    }

    @Override
    public T front() {
        // An empty list throws IndexOutOfBoundsException here, as Vector.get does; find checks
        // isEmpty before calling it.
        return this.elements.get(0);
    }

    @Override
    public ImmutableCollection<T> tail() {
        final ImmutableList<T> result = new ImmutableList<>();
        result.elements.addAll(this.elements);
        // Removing from the copy keeps this list unchanged. On an empty list remove(0) throws, so
        // callers such as addImmutableCollection check isEmpty first.
        result.elements.remove(0);
        return result;
    }

    @Override
    public ImmutableCollection<T> reverse() {
        final ImmutableList<T> result = new ImmutableList<>();
        // Starts a list iterator past the last element and steps backwards, so [a, b, c] yields
        // [c, b, a].
        for (final ListIterator<T> iterator = this.elements.listIterator(this.elements.size()); iterator.hasPrevious(); ) {
            final T current = iterator.previous();
            result.elements.add(current);
        }
        return result;
    }

    @Override
    public <U extends Anything> ImmutableCollection<U> map(final Function<T, U> function) {
        final ImmutableList<U> result = new ImmutableList<>();
        final Iterator<T> iterator = this.elements.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            result.elements.add(function.f(current));
        }
        return result;
    }

    @Override
    public <U extends Anything> U reduce(final Operator<T, U> aggregation) {
        // Folds from left to right, starting from the operator's n(); an empty list returns n()
        // itself. With n() as 0 and add as a sum, [2, 3] gives 0+2=2, then 2+3=5.
        U result = aggregation.n();
        final Iterator<T> iterator = this.elements.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            result = aggregation.add(result, current);
        }
        return result;
    }

    @Override
    public <U extends Anything> ImmutableCollection<U> reduceEquivalent(final EquivalenceRelation<T> equi, final Operator<T, U> aggregation) {
        // First pass: for every element, collects in list order all elements equivalent to it.
        // Equivalent elements therefore produce equal classes: with parity as the relation, [1, 2,
        // 3] gives [[1, 3], [2], [1, 3]].
        final Vector<ImmutableList<T>> between = new Vector<>();
        final Iterator<T> outerIterator = this.elements.iterator();
        while (outerIterator.hasNext()) {
            final T current = outerIterator.next();
            final ImmutableList<T> currentList = new ImmutableList<>();
            final Iterator<T> innerIterator = this.elements.iterator();
            while (innerIterator.hasNext()) {
                final T innerCurrent = innerIterator.next();
                if (equi.equivalent(current, innerCurrent)) {
                    currentList.elements.add(innerCurrent);
                }
            }
            between.add(currentList);
        }
        final ImmutableList<U> result = new ImmutableList<>();
        // Second pass: takes the first remaining class, removes every later class equal to it, and
        // reduces it once. The example above yields reduce([1, 3]) and then reduce([2]), in the
        // order of each class's first member.
        while (!between.isEmpty()) {
            final ImmutableList<T> current = between.get(0);
            between.remove(0);
            final Iterator<ImmutableList<T>> iterator = between.iterator();
            while (iterator.hasNext()) {
                final ImmutableList<T> innerCurrent = iterator.next();
                if (innerCurrent.equals(current)) {
                    iterator.remove();
                }
            }
            result.elements.add(current.reduce(aggregation));
        }
        return result;
    }

    @Override
    public ImmutableCollection<T> filter(final Predicate<T> predicate) {
        final ImmutableList<T> result = new ImmutableList<>();
        final Iterator<T> iterator = this.elements.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            if (predicate.p(current)) {
                result.elements.add(current);
            }
        }
        return result;
    }

    @Override
    public T find(final Predicate<T> predicate) {
        // Filters the whole list and then takes its head, so the predicate runs on every element
        // even after a match.
        final ImmutableCollection<T> preResult = this.filter(predicate);
        if (preResult.isEmpty()) {
            return null;
        }
        return preResult.front();
    }

    @Override
    public String toString() {
        return this.elements.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        // Only another ImmutableList can be equal; any other ImmutableCollection holding the same
        // elements compares unequal.
        if (!(obj instanceof ImmutableList)) {
            return false;
        }
        final ImmutableList<?> other = (ImmutableList<?>) obj;
        return this.elements.equals(other.elements);
    }

    @Override
    public int hashCode() {
        return this.elements.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return this.elements.isEmpty();
    }
}
