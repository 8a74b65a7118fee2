/*
 * Models an AspectJ aspect as a class with two extra member lists, the introduced operations and
 * fields, plus a list of declare-parents entries. The introduced lists are passed in and kept by
 * reference, while declare-parents starts empty and grows only through addDeclareParents.
 * getAllOperations and getAllAttributes merge the aspect's own members with the introduced ones.
 * getFileEnding replaces the ".java" default with ".aj". The accept overloads send it to the
 * aspect handler of each visitor kind, which writeClasses maps to the aspect writer.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorReturn;

import java.util.Collection;
import java.util.Vector;

/**
 * An AspectJ aspect. Beside its own members it holds members it introduces into other classes
 * (inter-type declarations) and "declare parents" entries; it is written to an ".aj" file.
 */
public final class GenAspect extends GenClassClass {

	private static final String ASPECT_FILE_ENDING = ".aj";

	/**
	 * Kept as passed in, so later changes to the caller's collection show up in getAllOperations.
	 */
	private final Collection<GenAspectOperation> aspectOperations;

	private final Collection<GenAspectAttribute> aspectAttributes;

	/**
	 * Filled only through addDeclareParents; a new aspect has no entries.
	 */
	private final Collection<GenDeclareInheritance> declareParents;

	private GenAspect(final String name, final Collection<GenJavaOperation> operations, final Collection<GenAspectOperation> aspectOperations,
			final Collection<GenInterfaceClass> implement, final Collection<GenJavaAttribute> attributes,
			final Collection<GenAspectAttribute> aspectAttributes, final Collection<GenClassModifier> modifiers,
			final Collection<GenJavaOperation> constructors, final GenClassClass extend, final GenPackage packag, final GenComment comment,
			final String nonGeneratedPart) {
		super(name, operations, implement, attributes, modifiers, constructors, extend, packag, comment, nonGeneratedPart);
		this.aspectOperations = aspectOperations;
		this.aspectAttributes = aspectAttributes;
		// A Vector is created here because no declare-parents entries are passed to the
		// constructor.
		this.declareParents = new Vector<GenDeclareInheritance>();
	}

	public static GenAspect create(final String name, final Collection<GenJavaOperation> operations,
			final Collection<GenAspectOperation> aspectOperations, final Collection<GenInterfaceClass> implement,
			final Collection<GenJavaAttribute> attributes, final Collection<GenAspectAttribute> aspectAttributes,
			final Collection<GenClassModifier> modifiers, final Collection<GenJavaOperation> constructors, final GenClassClass extend,
			final GenPackage packag, final GenComment comment, final String nonGeneratedPart) {
		return new GenAspect(name, operations, aspectOperations, implement, attributes, aspectAttributes, modifiers, constructors, extend,
				packag, comment, nonGeneratedPart);
	}

	public void addDeclareParents(final GenDeclareInheritance declareInheritance) {
		this.declareParents.add(declareInheritance);
	}

	/**
	 * Returns the live collection, not a copy, so adding to it changes the aspect.
	 */
	public Collection<GenDeclareInheritance> getDeclareParents() {
		return this.declareParents;
	}

	/**
	 * The aspect's own operations followed by the introduced ones, in a new collection.
	 */
	public Collection<GenOperation> getAllOperations() {
		final Collection<GenOperation> result = new Vector<GenOperation>();
		result.addAll(this.getOperations());
		result.addAll(this.aspectOperations);
		return result;
	}

	/**
	 * The aspect's own fields followed by the introduced ones, in a new collection.
	 */
	public Collection<GenAttribute> getAllAttributes() {
		// A new Vector on each call, so adding to the result leaves both source collections
		// unchanged.
		final Collection<GenAttribute> result = new Vector<GenAttribute>();
		result.addAll(this.getAttributes());
		result.addAll(this.aspectAttributes);
		return result;
	}

	/**
	 * Overrides the ".java" ending of GenClass, so the file is named with ".aj".
	 */
	@Override
	public String getFileEnding() {
		return ASPECT_FILE_ENDING;
	}

	@Override
	public void accept(final GenClassClassVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenClassClassVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final GenClassClassVisitorException<Y> visitor) throws Y {
		visitor.handle(this);
	}

}
