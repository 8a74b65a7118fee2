package de.raldatia.wtf.context.model.collections.functors;

import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.Collection;
import de.raldatia.wtf.context.model.collections.ImmutableCollection;
import de.raldatia.wtf.context.model.collections.ImmutableList;
import de.raldatia.wtf.context.model.collections.MutableList;

import java.util.Iterator;
import java.util.Vector;

/**
 * A dummy collection with default implementation of all methods from a MutableCollection
 */
public class DummyCollection<T extends Anything> extends MutableList<T>{

  @Override
  public Collection<T> union(final Collection<? extends T> otherCollection) {
    // Not useful:
    // If this method call occured, the incoming collection should be added,
    // but this collection is rejected.
    return this;
  }

  @Override
  public boolean contains(final T element) {
    return false;
  }

  /**
   * Always false, even though the iterator yields no elements.
   */
  @Override
  public boolean isEmpty() {
    return false;
  }

  /**
   * Returns a fresh empty iterator on every call.
   */
  @Override
  public Iterator<T> iterator() {
    return new Vector<T>().iterator();
  }

  /**
   * insert, apply and remove ignore their arguments and change nothing.
   */
  @Override
  public void insert(final T element) {
  }

  @Override
  public void apply(final Procedure<T> procedure) {
  }

  @Override
  public void remove(final Predicate<T> predicate) {
  }

  /**
   * Each call returns a new empty ImmutableList.
   */
  @Override
  public ImmutableCollection<T> copy() {
    return new ImmutableList<>();
  }

}
