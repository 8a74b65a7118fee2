/*
 * Delegates every collection operation to a PersistentListWithLinks, which stores the elements as
 * links from this object's persistence hull under one association. Each constructor builds that
 * helper after the superclass constructor has run, using the links the current transaction context
 * already holds for the association, so a list that wraps an existing object sees its stored
 * elements.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.functors.Predicate;
import de.raldatia.wtf.context.model.collections.functors.Procedure;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.util.Iterator;

public class PersistentList<T extends Anything> extends MutableList<T> {

	/**
	 * Transient, so Java serialization skips it.
	 */
	private transient PersistentListWithLinks<T> links;

	public static final String LINKS_ASSOCIATION_NAME = "links";

	public PersistentList() {
		super();
		this.initLinks();
	}

	public PersistentList(final UserObject userObject) {
		super(userObject);
		this.initLinks();
	}

	private void initLinks() {
		// Qualified with PersistentList's own class name rather than the runtime class, so the
		// name is the package-qualified PersistentList name plus ".links", and subclasses use the
		// same association.
		final String assocName = PersistentList.class.getName() + "." + LINKS_ASSOCIATION_NAME;
		this.links = new PersistentListWithLinks<T>(TransactionManager.getContext().get(this.getObject(), assocName), assocName,
				this.getObject());
	}

	@Override
	public Collection<T> union(final Collection<? extends T> otherCollection) {
		this.links.union(otherCollection);
		// Returns this list itself, changed in place, whereas ImmutableList.union returns a new
		// list.
		return this;
	}

	@Override
	public boolean contains(final T element) {
		return this.links.contains(element);
	}

	@Override
	public boolean isEmpty() {
		return this.links.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return this.links.iterator();
	}

	@Override
	public void insert(final T element) {
		this.links.insert(element);
	}

	@Override
	public void apply(final Procedure<T> procedure) {
		this.links.apply(procedure);
	}

	@Override
	public void remove(final Predicate<T> predicate) {
		this.links.remove(predicate);
	}

	@Override
	public ImmutableCollection<T> copy() {
		return this.links.copy();
	}

	@Override
	public String toString() {
		return this.links.toString();
	}
}
