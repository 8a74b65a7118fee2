/*
 * Keeps a list as links from an owner object under one association name, written through the
 * current transaction context. The tuple collection passed in is the in-memory mirror: insert
 * creates a link in the context and appends its tuple, and removal through the iterator unsets the
 * link and drops its tuple. The two stay in step only while all changes go through this class.
 * Reads go through PersistenceIteratorWithLink, which wraps each link's target as a model type.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.AnyType;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.Int;
import de.raldatia.wtf.context.model.Str;
import de.raldatia.wtf.context.model.collections.functors.Predicate;
import de.raldatia.wtf.context.model.collections.functors.Procedure;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Persistent mutable list implementation.
 *
 * @param <T> the type of the elements that can be hold
 */
public class PersistentListWithLinks<T extends Anything> implements MutableCollection<T> {

    private final java.util.Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> unidirectionalLinks;
    private final String associationName;
    private final UserObject owner;

    /**
     * Keeps the given collection itself rather than a copy, so inserts and removals here also
     * change the caller's collection.
     */
    public PersistentListWithLinks(
            final java.util.Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> unidirectionalLinks,
            final String associationName, final UserObject owner) {
        this.unidirectionalLinks = unidirectionalLinks;
        this.associationName = associationName;
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<T> union(final Collection<? extends T> otherCollection) {
        // Inserts the other collection's elements one at a time, so each becomes a link, and
        // returns this list changed in place. An unsupported collection raises a
        // FrameworkException before any element is added.
        if (otherCollection instanceof ImmutableCollection) {
            this.addImmutableCollection((ImmutableCollection<? extends T>) otherCollection);
        } else if (otherCollection instanceof MutableCollection) {
            this.addMutableCollection((MutableCollection<? extends T>) otherCollection);
        } else {
            throw new FrameworkException("Collection is not supported");
        }
        return this;
    }

    private void addMutableCollection(final MutableCollection<? extends T> otherCollection) {
        final Iterator<? extends T> iterator = otherCollection.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            this.insert(current);
        }
    }

    /**
     * Recurses by front and tail in the other collection's order; each tail is a new collection,
     * so an n-element input nests n calls.
     */
    private void addImmutableCollection(final ImmutableCollection<? extends T> otherCollection) {
        if (!otherCollection.isEmpty()) {
            this.insert(otherCollection.front());
            this.addImmutableCollection(otherCollection.tail());
        }
    }

    @Override
    public boolean contains(final T element) {
        // Each step creates a fresh model object for a stored link and compares it with
        // element.equals. A null element therefore throws once the list has any entry.
        for (final Iterator<T> iterator = this.iterator(); iterator.hasNext(); ) {
            final T current = iterator.next();
            if (element.equals(current)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void insert(final T element) {
        // AnyType elements are stored by their persistence object, Int by its value and Str by its
        // string, each through set on the context, which returns the new link. Any other kind,
        // including null, raises a FrameworkException and nothing is stored.
        if (element instanceof AnyType) {
            final AnyType toAdd = (AnyType) element;
            final UnidirectionalLink nw = TransactionManager.getContext().set(this.owner, this.associationName, toAdd.getObject());
            // The tuple is appended only after set has returned, and its target is taken from the
            // new link.
            this.unidirectionalLinks.add(new Tuple(nw, nw.getTarget()));
        } else if (element instanceof Int) {
            final Int toAdd = (Int) element;
            final UnidirectionalLink nw = TransactionManager.getContext().set(this.owner, this.associationName, toAdd.getVal());
            this.unidirectionalLinks.add(new Tuple(nw, nw.getTarget()));
        } else if (element instanceof Str) {
            final Str toAdd = (Str) element;
            final UnidirectionalLink nw = TransactionManager.getContext().set(this.owner, this.associationName, toAdd.toString());
            this.unidirectionalLinks.add(new Tuple(nw, nw.getTarget()));
        } else {
            throw new FrameworkException("Type to insert is not known");
        }
    }

    @Override
    public void apply(final Procedure<T> procedure) {
        final Iterator<T> iterator = this.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            procedure.op(current);
        }
    }

    @Override
    public void remove(final Predicate<T> predicate) {
        // Matches are removed through the iterator, so each one is unset in the context and
        // dropped from the tuple collection during the walk; a predicate that matches all of [a,
        // b] empties both.
        final Iterator<T> iterator = this.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            if (predicate.p(current)) {
                iterator.remove();
            }
        }

    }

    @Override
    public Iterator<T> iterator() {
        // Each call makes a new iterator over the shared tuples. Nothing is cached, so every read
        // creates new model objects through the factory.
        return new PersistenceIteratorWithLink<>(unidirectionalLinks);
    }

    @Override
    public boolean isEmpty() {
        return this.unidirectionalLinks.isEmpty();
    }

    @Override
    public ImmutableCollection<T> copy() {
        // Builds the snapshot by repeated add, and each add copies the list, so n elements cost
        // about n²/2 copies. Later inserts here do not affect the returned list.
        ImmutableCollection<T> result = new ImmutableList<>();
        final Iterator<T> iterator = this.iterator();
        while (iterator.hasNext()) {
            final T current = iterator.next();
            result = result.add(current);
        }
        return result;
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

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(final Object obj) {
        // Compares as sets in both directions through contains, so order and repeats are ignored:
        // [a, a, b] equals [b, a]. Any MutableCollection, even of another class, can be equal.
        if (!(obj instanceof MutableCollection)) {
            return false;
        }
        try {
            final MutableCollection<T> other = (MutableCollection<T>) obj;
            final Iterator<T> thisIterator = this.iterator();
            while (thisIterator.hasNext()) {
                final T current = thisIterator.next();
                if (!other.contains(current)) {
                    return false;
                }
            }
            final Iterator<T> otherIterator = other.iterator();
            while (otherIterator.hasNext()) {
                final T otherElement = otherIterator.next();
                if (!this.contains(otherElement)) {
                    return false;
                }
            }
            return true;
        } catch (final ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Order and duplicates are ignored, as in equals, so that equal collections share a hash code.
        final HashSet<T> elements = new HashSet<>();
        this.iterator().forEachRemaining(elements::add);
        return elements.hashCode();
    }
}
