package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenAttributeVisitorReturn;

import java.util.Collection;

/**
 * A field that an aspect introduces into another class (an inter-type declaration); it is written
 * with the owner's name in front, as in "Owner.name".
 */
public final class GenAspectAttribute extends GenAttribute {

	/**
	 * The class that the field is declared on, not the aspect that holds the attribute.
	 */
	private final GenClass owner;

	private GenAspectAttribute(final String name, final GenVisibility visibility, final GenType typ, final Collection<GenAttributeModifier> modifiers,
			final GenClass owner) {
		super(name, visibility, typ, modifiers);
		this.owner = owner;
	}

	/**
	 * The class that receives the field.
	 */
	public GenClass getOwner() {
		return this.owner;
	}

	/**
	 * A visitor case of its own, so writers can put the owner's name before the field.
	 */
	@Override
	public <X> X accept(final GenAttributeVisitorReturn<X> visitor) {
		return visitor.handleAspectAttribute(this);
	}

}
