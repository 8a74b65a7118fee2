/*
 * Models a generated exception class whose superclass slot starts out filled by
 * GenJavaException.getInstance() instead of a caller's value. The inherited setExtend can replace
 * it later with a model superclass. Objects are made only through create, which passes every
 * collection on unchanged. Visitors reach an exception through its own handler in the class-class
 * visitors.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorReturn;

import java.util.Collection;

/**
 * A generated exception class. It extends GenJavaException until a superclass of the model is set.
 */
public final class GenException extends GenClassClass {

	private GenException(final String name, final Collection<GenJavaOperation> operations, final Collection<GenInterfaceClass> implement,
			final Collection<GenJavaAttribute> attributes, final Collection<GenClassModifier> modifiers,
			final Collection<GenJavaOperation> constructors, final GenPackage packag, final GenComment comment, final String nonGeneratedPart) {
		// The superclass slot is filled here instead of from a parameter, so every new exception
		// starts with the same default superclass.
		super(name, operations, implement, attributes, modifiers, constructors, GenJavaException.getInstance(), packag, comment,
				nonGeneratedPart);
	}

	public static GenException create(final String name, final Collection<GenJavaOperation> operations,
			final Collection<GenInterfaceClass> implement, final Collection<GenJavaAttribute> attributes,
			final Collection<GenClassModifier> modifiers, final Collection<GenJavaOperation> constructors, final GenPackage packag,
			final GenComment comment, final String nonGeneratedPart) {
		// Takes no superclass argument because the constructor supplies the default.
		return new GenException(name, operations, implement, attributes, modifiers, constructors, packag, comment, nonGeneratedPart);
	}

	@Override
	public void accept(final GenClassClassVisitor visitor) {
		// Dispatches to the visitor's handler for GenException; the same holds for the two
		// overloads below.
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
