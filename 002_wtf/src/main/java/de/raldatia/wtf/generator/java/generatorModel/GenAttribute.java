/*
 * Holds the name, visibility, type and modifiers of a field; subclasses add their own data and
 * decide through accept which visitor handler receives them.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenAttributeVisitorReturn;

import java.util.Collection;

/**
 * A field of a generated class; the modifier collection is kept by reference.
 */
public abstract class GenAttribute extends GenClassMember {

	private final GenVisibility visibility;

	private final GenType typ;

	private final Collection<GenAttributeModifier> modifiers;

	protected GenAttribute(final String name, final GenVisibility visibility, final GenType typ, final Collection<GenAttributeModifier> modifiers) {
		super(name);
		this.visibility = visibility;
		this.typ = typ;
		this.modifiers = modifiers;
	}

	/**
	 * Each subclass calls its own handler and returns its result; GenAspectAttribute, for example,
	 * calls handleAspectAttribute.
	 */
	public abstract <X> X accept(GenAttributeVisitorReturn<X> visitor);

	public GenVisibility getVisibility() {
		return this.visibility;
	}

	public GenType getTyp() {
		return this.typ;
	}

	public Collection<GenAttributeModifier> getModifiers() {
		return this.modifiers;
	}

}
