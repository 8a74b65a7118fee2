package de.raldatia.wtf.context.model.collections.functors;

import de.raldatia.wtf.context.model.Anything;

/**
 * Maps an element of type T to a result of type U.
 */
public interface Function<T extends Anything, U extends Anything> {

	/**
	 * Performs a computation.
	 * 
	 * @param element The element to be computed.
	 */
	public abstract U f(T element);
}
