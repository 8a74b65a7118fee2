/*
 * Three-way interface visitor in which each handler returns a value of type X for the interface
 * kind it receives.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;

public interface GenInterfaceClassVisitorReturn<X> {
	X handle(GenSimpleInterfaceClass interfaceClass);

	X handle(GenInterfaceWithClassImplClass interfaceWithClassImplClass);

	X handle(GenExternalInterfaceClass externalInterface);
}
