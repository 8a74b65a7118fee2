package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorReturn;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An interface that exists outside the generated code, e.g. in the runtime; it is referenced but
 * never written. There is one instance per qualified name, so instances can be compared.
 */
public final class GenExternalInterfaceClass extends GenInterfaceClass {

	/**
	 * Entries are never removed, so instances for equal names stay identical for comparison.
	 */
	private static final Map<String, GenExternalInterfaceClass> INSTANCES = new HashMap<String, GenExternalInterfaceClass>();

	private GenExternalInterfaceClass(final String fullyQualifiedName) {
		// Simple name and package come from the qualified name. Operations and extended interfaces
		// start empty, and the comment is empty.
		super(getSimpleNameOf(fullyQualifiedName), new Vector<GenJavaOperation>(), new Vector<GenInterfaceClass>(),
				getPackageOf(fullyQualifiedName), GenComment.create(""), "");
	}

	/**
	 * The check and the put must happen together, or one name could get two instances.
	 */
	public static synchronized GenExternalInterfaceClass getInstance(final String fullyQualifiedName) {
		if (!INSTANCES.containsKey(fullyQualifiedName)) {
			INSTANCES.put(fullyQualifiedName, new GenExternalInterfaceClass(fullyQualifiedName));
		}
		return INSTANCES.get(fullyQualifiedName);
	}

	@Override
	public void accept(final GenInterfaceClassVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenInterfaceClassVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final GenInterfaceClassVisitorException<Y> visitor) throws Y {
		visitor.handle(this);
	}

}
