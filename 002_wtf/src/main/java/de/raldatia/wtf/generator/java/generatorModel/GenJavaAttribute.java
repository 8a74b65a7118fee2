/*
 * Models a field of a generated class: instances come only from the static create method, and a
 * visitor tells this attribute kind apart from others through handleJavaAttribute.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenAttributeVisitorReturn;

import java.util.Collection;

/**
 * A field declared in the class that owns it.
 */
public final class GenJavaAttribute extends GenAttribute {

	private GenJavaAttribute(final String name, final GenVisibility visibility, final GenType typ, final Collection<GenAttributeModifier> modifiers) {
		super(name, visibility, typ, modifiers);
	}

	/**
	 * Each call builds a new object, so two fields with equal values stay distinct objects.
	 */
	public static GenJavaAttribute create(final String name, final GenVisibility visibility, final GenType typ, final Collection<GenAttributeModifier> modifiers) {
		return new GenJavaAttribute(name, visibility, typ, modifiers);
	}

	@Override
	public <X> X accept(final GenAttributeVisitorReturn<X> visitor) {
		return visitor.handleJavaAttribute(this);
	}

}
