/*
 * Three-way interface visitor whose handlers may throw the checked exception Y, so callers must
 * catch or declare Y.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;

public interface GenInterfaceClassVisitorException<Y extends Exception> {

	void handle(GenSimpleInterfaceClass genSimpleInterfaceClass) throws Y;

	void handle(GenInterfaceWithClassImplClass genInterfaceWithClassImplClass) throws Y;

	void handle(GenExternalInterfaceClass genExternalInterfaceClass) throws Y;
}
