package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.functors.Predicate;
import de.raldatia.wtf.context.model.collections.functors.Procedure;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An implementation of a mutable list which is held only in memory.
 * In particular, the elements are not stored on persistent objects
 * The underlying list is thread-safe, but no locking is performed if the lists are unions
 */
public class TransientList<T extends Anything> extends MutableList<T> {

  /**
   * The elements of the Collection (includes duplicates)
   */
  private final List<T> elements = new Vector<>();

  /**
   * The iterator comes straight from the backing list, so its remove deletes from this list.
   */
  @Override
  public Iterator<T> iterator() {
    return elements.iterator();
  }

  /**
   * Appends the other collection's elements to this list in place and returns this same list, not
   * a new one.
   */
  @Override
  public Collection<T> union(final Collection<? extends T> otherCollection) {
    if(otherCollection instanceof ImmutableCollection<?>) {
      this.addImmutableCollection((ImmutableCollection<? extends T>)otherCollection);
    } else if (otherCollection instanceof MutableCollection<?>) {
      this.addMutableCollection((MutableCollection<? extends T>)otherCollection);
    } else {
     throw new FrameworkException("Collection type is not supported");
    }
    return this;
  }

  private void addMutableCollection(final MutableCollection<? extends T> otherCollection) {
    final Iterator<? extends T> iterator = otherCollection.iterator();
    while(iterator.hasNext()) {
      final T current = iterator.next();
      this.elements.add(current);
    }
  }

  /**
   * Walks the immutable collection front to tail by recursion, one call per element, so stack
   * depth grows with its length.
   */
  private void addImmutableCollection(final ImmutableCollection<? extends T> otherCollection) {
    if(!otherCollection.isEmpty()) {
      this.elements.add(otherCollection.front());
      this.addImmutableCollection(otherCollection.tail());
    }
    
  }

  @Override
  public boolean contains(final T element) {
    return this.elements.contains(element);
  }

  @Override
  public void insert(final T element) {
    this.elements.add(element);

  }

  @Override
  public void apply(final Procedure<T> procedure) {
    final Iterator<T> iterator = this.iterator();
    //The procedure is applied to all elements
    while(iterator.hasNext()) {
      final T current = iterator.next();
      procedure.op(current);
    }
  }

  /**
   * Removal goes through the iterator, which lets the list shrink while it is being walked.
   */
  @Override
  public void remove(final Predicate<T> predicate) {
    final Iterator<T> iterator = this.iterator();
    while(iterator.hasNext()) {
      final T current = iterator.next();
      // For each element, test if predicate is true
      if(predicate.p(current)) {
        // If this is the case, element will be removed
        iterator.remove();
      }
    }
  }

  @Override
  public boolean isEmpty() {
    return this.elements.isEmpty();
  }

  /**
   * add returns the collection to continue with, so result must be reassigned on every step.
   */
  @Override
  public ImmutableCollection<T> copy() {
    ImmutableCollection<T> result = new ImmutableList<>();
    final Iterator<T> iterator = elements.iterator();
    while(iterator.hasNext()) {
      final T current = iterator.next();
      // Add all elements to the result, from front to back.
      result = result.add(current);
    }
    return result;
  }

  /**
   * Another TransientList must hold equal elements in the same order and count. Any other
   * MutableCollection only needs mutual containment, so order and duplicates are not compared
   * there.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof TransientList<?>) {
      final TransientList<?> other = (TransientList<?>) obj;
      return this.elements.equals(other.elements);
    } else if (obj instanceof MutableCollection<?>) {
        try {
          @SuppressWarnings("unchecked")
          final MutableCollection<T> other = (MutableCollection<T>)obj;
          Iterator<T> thisIterator = this.iterator();
          while(thisIterator.hasNext()) {
            T current = thisIterator.next();
            if(!other.contains(current)) {
              return false;
            }
          }
          Iterator<T> otherIterator = other.iterator();
          while(otherIterator.hasNext()) {
            T current = otherIterator.next();
            if(!this.contains(current)) {
              return false;
            }
          }
          return true;
        } catch(ClassCastException e) {
          return false;
        }
      } else { 
        return false;
      }
    }

  @Override
  public int hashCode() {
    // Order and duplicates are ignored so that equal collections share a hash code.
    synchronized (this.elements) {
      return new HashSet<>(this.elements).hashCode();
    }
  }

  @Override
  public String toString() {
    return this.elements.toString();
  }

}
