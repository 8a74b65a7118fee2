package de.raldatia.wtf.context.model.collections.functors;

import de.raldatia.wtf.context.model.Anything;

/**
 * A fold: n() gives the start value and add combines it with each element in turn, e.g. summing 2
 * and 3 is add(add(n(), 2), 3).
 */
public interface Operator<T extends Anything, U extends Anything> {

	/** Returns the starting value of the accumulation. */
	U n();
  /** Combines the accumulator with an element. */
  U add(U accumulator, T element);
}
