package de.raldatia.wtf.context.model.collections.functors;

import de.raldatia.wtf.context.model.Anything;

/**
 * Lets callers supply their own test for whether two elements of type T count as equal.
 */
public interface EquivalenceRelation<T extends Anything> {

	/**
	 * Decides if two elements are equivalent or not.
	 * 
	 * @param element1 An element.
	 * @param element2 Another element.
	 * @return True if the elements satisfy the equivalence relation, false
	 *         otherwise.
	 */
	public abstract boolean equivalent(T element1, T element2);
}
