/*
 * Represents a class outside the generated code by its fully qualified name, with one object per
 * name kept in a static map. The name is split into a simple name and a package by getSimpleNameOf
 * and getPackageOf. Every member collection starts as an empty Vector, there is no superclass, and
 * the comment and non-generated part are empty.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorReturn;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A class that exists outside the generated code, e.g. in the runtime or the persistence layer; it
 * is referenced but never written. There is one instance per qualified name.
 */
public final class GenExternalClassClass extends GenClassClass {

	/**
	 * Keyed by the exact string passed in, so two different spellings of one class would give two
	 * separate objects.
	 */
	private static final Map<String, GenExternalClassClass> INSTANCES = new HashMap<String, GenExternalClassClass>();

	private GenExternalClassClass(final String fullyQualifiedName) {
		super(getSimpleNameOf(fullyQualifiedName), new Vector<GenJavaOperation>(), new Vector<GenInterfaceClass>(),
				new Vector<GenJavaAttribute>(), new Vector<GenClassModifier>(), new Vector<GenJavaOperation>(), null,
				getPackageOf(fullyQualifiedName), GenComment.create(""), "");
	}

	/**
	 * Synchronized so that the check and the insert happen as one step for all callers. Example:
	 * two calls with "a.b.C" return the same object, and the first call creates it.
	 */
	public static synchronized GenExternalClassClass getInstance(final String fullyQualifiedName) {
		if (!INSTANCES.containsKey(fullyQualifiedName)) {
			INSTANCES.put(fullyQualifiedName, new GenExternalClassClass(fullyQualifiedName));
		}
		return INSTANCES.get(fullyQualifiedName);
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
