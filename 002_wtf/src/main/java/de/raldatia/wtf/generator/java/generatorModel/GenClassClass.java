/*
 * Adds the class-only parts of a generated Java class to GenClass: attributes, modifiers,
 * constructors and an optional superclass. Visiting takes two steps. The GenClass-level accept
 * methods hand this object to the general class visitors as a GenClassClass. The abstract accept
 * methods are implemented by each concrete subclass to reach its own handler in the class-class
 * visitors. The add methods change the collections passed in, so whoever supplied them sees the
 * additions.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorReturn;

import java.util.Collection;

/**
 * Base of the classes (as opposed to interfaces): they have fields, modifiers, constructors, at
 * most one superclass and inner classes. The collections are kept by reference.
 */
public abstract class GenClassClass extends GenClass {

	private final Collection<GenJavaAttribute> attributes;

	private final Collection<GenClassModifier> modifiers;

	private final Collection<GenJavaOperation> constructors;

	/**
	 * Null when the class names no superclass.
	 */
	private GenClassClass extend;

	/**
	 * The extend argument is stored as given, so null means no superclass; the exception class
	 * passes a fixed default here instead of a caller's value.
	 */
	protected GenClassClass(final String name, final Collection<GenJavaOperation> operations, final Collection<GenInterfaceClass> implement,
			final Collection<GenJavaAttribute> attributes, final Collection<GenClassModifier> modifiers,
			final Collection<GenJavaOperation> constructors, final GenClassClass extend, final GenPackage packag, final GenComment comment,
			final String nonGeneratedPart) {
		super(name, operations, implement, packag, comment, nonGeneratedPart);
		this.attributes = attributes;
		this.modifiers = modifiers;
		this.constructors = constructors;
		this.extend = extend;
	}

	/**
	 * Each concrete subclass implements these three methods by calling the visitor's handle with
	 * itself, so the overload for its own type is chosen.
	 */
	public abstract void accept(GenClassClassVisitor visitor);

	public abstract <X> X accept(GenClassClassVisitorReturn<X> visitor);

	public abstract <Y extends Exception> void accept(GenClassClassVisitorException<Y> visitor) throws Y;

	@Override
	public void accept(final GenClassVisitor visitor) {
		// Here the static type of this is GenClassClass, so overload resolution picks the general
		// visitor's handler for that type rather than one for interfaces.
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenClassVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final GenClassVisitorException<Y> visitor) throws Y {
		visitor.handle(this);
	}

	public Collection<GenJavaAttribute> getAttributes() {
		return this.attributes;
	}

	public Collection<GenClassModifier> getModifieres() {
		return this.modifiers;
	}

	public Collection<GenJavaOperation> getConstructors() {
		return this.constructors;
	}

	/**
	 * Adds to the collection given at construction, so that collection must accept additions; an
	 * unmodifiable collection would throw UnsupportedOperationException here.
	 */
	public void addConstructor(final GenJavaOperation constructor) {
		this.constructors.add(constructor);
	}

	public GenClassClass getExtend() {
		return this.extend;
	}

	public void setExtend(final GenClassClass extend) {
		this.extend = extend;
	}

	/**
	 * Adds to the collection that getInnerClasses returns, so it too must accept additions.
	 */
	public void addInnerClass(final GenClassClass innerClass) {
		this.getInnerClasses().add(innerClass);
	}

}
