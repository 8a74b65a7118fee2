/*
 * A final, concrete class node of the generator model that is built only through create. create
 * forwards all ten arguments unchanged to the GenClassClass constructor. The three accept methods
 * give plain, value-returning and exception-throwing visitors a call to their handle overload for
 * GenUserClass.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorReturn;

import java.util.Collection;

public final class GenUserClass extends GenClassClass {
	private GenUserClass(String name, Collection<GenJavaOperation> operations,
			Collection<GenInterfaceClass> implement,
			Collection<GenJavaAttribute> attributes,
			Collection<GenClassModifier> modifiers,
			Collection<GenJavaOperation> constructors, GenClassClass extend,
			GenPackage packag, GenComment comment, String nonGeneratedPart) {

		super(name, operations, implement, attributes, modifiers, constructors,
				extend, packag, comment, nonGeneratedPart);

	}
		
	

	/**
	 * GeneratorModel reaches this factory through createClass, which supplies empty Vectors for
	 * all member collections and GenAnyType's instance as the superclass.
	 */
	public static GenUserClass create(String name,
			Collection<GenJavaOperation> operations,
			Collection<GenInterfaceClass> implement,
			Collection<GenJavaAttribute> attributes,
			Collection<GenClassModifier> modifiers,
			Collection<GenJavaOperation> constructors, GenClassClass extend,
			GenPackage packag, GenComment comment, String nonGeneratedPart) {
		return new GenUserClass(name, operations, implement, attributes,
				modifiers, constructors, extend, packag, comment,
				nonGeneratedPart);
	}

	@Override
	public void accept(GenClassClassVisitor visitor) {
		visitor.handle(this);

	}

	@Override
	public <X> X accept(GenClassClassVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	/**
	 * The visitor's exception type Y propagates unchanged, so the caller decides which checked
	 * exception it must handle.
	 */
	@Override
	public <Y extends Exception> void accept(GenClassClassVisitorException<Y> visitor) throws Y {
		visitor.handle(this);
	}

}
