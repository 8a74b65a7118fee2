/*
 * Marks a generic parameter as bounded and carries the bound type. Visitors reach this state
 * through the generic-type-state visitors and read the bound with getType.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenericTypeStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenericTypeStateVisitorReturn;

/**
 * State of a generic parameter with a bound, as in "T extends Bound".
 */
public final class GenHasGenericType extends GenericTypeState {

	private final GenType type;

	/**
	 * The bound is stored as given, with no check, so a null argument is kept as null.
	 */
	private GenHasGenericType(final GenType type) {
		super();
		this.type = type;
	}

	public static GenHasGenericType create(final GenType type) {
		return new GenHasGenericType(type);
	}

	/**
	 * The bound.
	 */
	public GenType getType() {
		return this.type;
	}

	@Override
	public void accept(final GenericTypeStateVisitor visitor) {
		// Dispatches to the visitor's handler for the bounded state.
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenericTypeStateVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

}
