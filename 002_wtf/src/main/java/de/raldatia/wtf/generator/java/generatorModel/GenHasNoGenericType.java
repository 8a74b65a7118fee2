/*
 * Marks a generic parameter as unbounded; it carries no data, so its only behaviour is dispatching
 * to the generic-type-state visitors.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenericTypeStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenericTypeStateVisitorReturn;

/**
 * State of a generic parameter without a bound.
 */
public final class GenHasNoGenericType extends GenericTypeState {

	private GenHasNoGenericType() {
		super();
	}

	/**
	 * Returns a new object on each call; since the object has no state, any two are
	 * interchangeable.
	 */
	public static GenHasNoGenericType create() {
		return new GenHasNoGenericType();
	}

	@Override
	public void accept(final GenericTypeStateVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenericTypeStateVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

}
