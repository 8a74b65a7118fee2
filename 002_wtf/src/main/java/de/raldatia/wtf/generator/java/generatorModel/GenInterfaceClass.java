/*
 * Shared base for interface models. The list of extended interfaces is stored in GenClass's
 * implemented-interfaces slot. Visits go through two levels, as on the class-class side: the
 * GenClass-level accept methods pass this object to the general class visitors as an interface.
 * Each concrete subclass implements the abstract accept methods to reach its own handler.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorReturn;

import java.util.Collection;

/**
 * Base of the interfaces; the extended interfaces are held as the implemented ones of GenClass.
 */
public abstract class GenInterfaceClass extends GenClass {

	/**
	 * Takes no attributes, modifiers, constructors or superclass, because those exist only on
	 * GenClassClass.
	 */
	protected GenInterfaceClass(final String name, final Collection<GenJavaOperation> operations, final Collection<GenInterfaceClass> extends_,
			final GenPackage packag, final GenComment comment, final String nonGeneratedPart) {
		super(name, operations, extends_, packag, comment, nonGeneratedPart);
	}

	public abstract void accept(GenInterfaceClassVisitor visitor);

	public abstract <X> X accept(GenInterfaceClassVisitorReturn<X> visitor);

	public abstract <Y extends Exception> void accept(GenInterfaceClassVisitorException<Y> visitor) throws Y;

	@Override
	public void accept(final GenClassVisitor visitor) {
		// Here the static type of this is GenInterfaceClass, so the general visitor's overload for
		// interfaces is chosen.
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

}
