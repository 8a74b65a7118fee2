package de.raldatia.wtf.context.model.collections.functors;

import de.raldatia.wtf.context.model.Anything;

/**
 * An action run once per element; TransientList.apply calls op on each element in list order.
 */
public interface Procedure<T extends Anything> {

	/**
	 * Performs some operation on an element. Sideeffects are allowed.
	 * 
	 * @param element The element the operation should be performed on.
	 */
	public abstract void op(T element);
}
