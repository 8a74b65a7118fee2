/*
 * Lazily created singleton class with a fixed name, no operations, attributes, modifiers or
 * constructors, no superclass, an empty comment and an empty non-generated part. Its three accept
 * overloads route it to the GenAnyType handler of each class-class visitor kind.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorReturn;

import java.util.Vector;

/**
 * Singleton for the default superclass of the generated classes, the runtime's
 * de.raldatia.wtf.context.model.AnyType. It is referenced but never written.
 */
public final class GenAnyType extends GenClassClass {

	/**
	 * getSimpleNameOf takes the text after the last dot and getPackageOf the text before it.
	 * BASE_PACKAGE is therefore expected to end with a dot, so that it splits back into package
	 * and simple name.
	 */
	private static final String FULLY_QUALIFIED_NAME = GenPrimitiveType.BASE_PACKAGE + "AnyType";

	private static GenAnyType instance = null;

	private GenAnyType() {
		super(getSimpleNameOf(FULLY_QUALIFIED_NAME), new Vector<GenJavaOperation>(), new Vector<GenInterfaceClass>(),
				new Vector<GenJavaAttribute>(), new Vector<GenClassModifier>(), new Vector<GenJavaOperation>(), null,
				getPackageOf(FULLY_QUALIFIED_NAME), GenComment.create(""), "");
	}

	/**
	 * Synchronized, so concurrent first calls still share one instance.
	 */
	public static synchronized GenAnyType getInstance() {
		if (instance == null) {
			instance = new GenAnyType();
		}
		return instance;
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
