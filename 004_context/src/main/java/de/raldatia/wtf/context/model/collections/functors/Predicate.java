package de.raldatia.wtf.context.model.collections.functors;

import de.raldatia.wtf.context.model.Anything;

/**
 * An element test; TransientList.remove deletes every element for which p returns true.
 */
public interface Predicate<T extends Anything> {
	
	/**
	 * Checks if an element has some property determined by this predicate.
	 * 
	 * @param element An element.
	 * @return True if the element has the property defined by this predicate,
	 *         false otherwise.
	 */
	public abstract boolean p(T element);
}
