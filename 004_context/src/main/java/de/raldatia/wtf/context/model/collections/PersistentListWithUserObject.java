/*
 * Presents a collection of persistence user objects as a read-only ImmutableCollection of model
 * types. Only the user objects are stored. Each ImmutableCollection operation except isEmpty first
 * turns them into a fresh ImmutableList through the iterator, which wraps each object via
 * PersistenceIteratorWithObject, and then answers with that list's method. Results such as add,
 * tail or filter are therefore ImmutableList instances detached from the stored objects, and every
 * call converts all the elements again.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.functors.EquivalenceRelation;
import de.raldatia.wtf.context.model.collections.functors.Function;
import de.raldatia.wtf.context.model.collections.functors.Operator;
import de.raldatia.wtf.context.model.collections.functors.Predicate;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.util.Iterator;
import java.util.Vector;

/**
 * Class for lists containing persistent objects where each object needs a user object.
 *
 * @param <T> The type of the elements in the list.
 */
public class PersistentListWithUserObject<T extends Anything> implements ImmutableCollection<T>, Iterable<T> {

    /**
     * Held by reference, so later changes the caller makes to this collection show up in the next
     * conversion.
     */
    private final java.util.Collection<UserObject> objects;

    public PersistentListWithUserObject(final java.util.Collection<UserObject> objects) {
        this.objects = objects;
    }

    @Override
    public Collection<T> union(final Collection<? extends T> otherCollection) {
        // The converted ImmutableList accepts only immutable or mutable collections and returns a
        // new list; this object stays as it was.
        return this.toList().union(otherCollection);
    }

    @Override
    public boolean contains(final T element) {
        return this.toList().contains(element);
    }

    @Override
    public ImmutableCollection<T> add(final T element) {
        return this.toList().add(element);
    }

    @Override
    public T front() {
        // An empty collection makes ImmutableList.front throw IndexOutOfBoundsException.
        return this.toList().front();
    }

    @Override
    public ImmutableCollection<T> tail() {
        return this.toList().tail();
    }

    @Override
    public ImmutableCollection<T> reverse() {
        return this.toList().reverse();
    }

    @Override
    public <U extends Anything> ImmutableCollection<U> map(final Function<T, U> function) {
        return this.toList().map(function);
    }

    @Override
    public <U extends Anything> U reduce(final Operator<T, U> aggregation) {
        return this.toList().reduce(aggregation);
    }

    @Override
    public <U extends Anything> ImmutableCollection<U> reduceEquivalent(final EquivalenceRelation<T> equi, final Operator<T, U> aggregation) {
        return this.toList().reduceEquivalent(equi, aggregation);
    }

    @Override
    public ImmutableCollection<T> filter(final Predicate<T> predicate) {
        return this.toList().filter(predicate);
    }

    @Override
    public T find(final Predicate<T> predicate) {
        return this.toList().find(predicate);
    }

    private ImmutableCollection<T> toList() {
        // Builds the list by repeated add, and each add copies the list, so n objects cost about
        // n²/2 element copies; the order follows the stored collection's iterator.
        ImmutableCollection<T> result = new ImmutableList<>();
        final Iterator<T> iterator = this.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            result = result.add(current);
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        // Checks the stored objects directly, so no conversion is needed.
        return this.objects.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return new PersistenceIteratorWithObject<>(this.objects.iterator());
    }

    @Override
    public String toString() {
        final Vector<T> result = new Vector<>();
        final Iterator<T> iterator = this.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            result.add(current);
        }
        return result.toString();
    }

}
