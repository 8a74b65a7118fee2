/*
 * Combines a persistent hull, inherited from AnyType, with the MutableCollection contract. The
 * operations here hold nothing: isEmpty reports true, contains reports false, iterator, union and
 * copy return null, and insert, apply and remove do nothing. PersistentList overrides every one of
 * them.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.AnyType;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.collections.functors.Predicate;
import de.raldatia.wtf.context.model.collections.functors.Procedure;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.util.Iterator;

public class MutableList<T extends Anything> extends AnyType implements de.raldatia.wtf.context.model.collections.MutableCollection<T> {

	public MutableList() {
		super();
	}

	public MutableList(final UserObject hull) {
		super(hull);
	}

	@Override
	public Collection<T> union(final Collection<? extends T> otherCollection) {
		return null;
	}

	@Override
	public boolean contains(final T element) {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Iterator<T> iterator() {
		return null;
	}

	@Override
	public void insert(final T element) {
	}

	@Override
	public void apply(final Procedure<T> procedure) {
	}

	@Override
	public void remove(final Predicate<T> predicate) {
	}

	@Override
	public ImmutableCollection<T> copy() {
		return null;
	}

}
