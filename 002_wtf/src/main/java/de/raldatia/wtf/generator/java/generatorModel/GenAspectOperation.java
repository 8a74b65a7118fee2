package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenOperationVisitorReturn;

import java.util.List;

/**
 * An operation that an aspect introduces into another class (an inter-type declaration); it is
 * written with the owner's name in front, as in "Owner.name(...)".
 */
public final class GenAspectOperation extends GenOperation {

	/**
	 * The class that receives the introduction, not the aspect that declares it.
	 */
	private final GenClass owner;

	private GenAspectOperation(final String name, final List<GenParameter> parameters, final GenOperationState state, final GenClass owner) {
		super(name, parameters, state);
		this.owner = owner;
	}

	public static GenAspectOperation create(final String name, final List<GenParameter> parameters, final GenOperationState state,
			final GenClass owner) {
		return new GenAspectOperation(name, parameters, state, owner);
	}

	/**
	 * The class that receives the operation.
	 */
	public GenClass getOwner() {
		return this.owner;
	}

	/**
	 * A visitor case separate from plain operations, which carry no owner.
	 */
	@Override
	public <X> X accept(final GenOperationVisitorReturn<X> visitor) {
		return visitor.handleAspectOperation(this);
	}

}
