/*
 * Visitor without a result over three interface kinds: simple, with a class implementation, and
 * external.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;

/**
 * Each implementer must supply all three handlers.
 */
public interface GenInterfaceClassVisitor {
	void handle(GenSimpleInterfaceClass genSimpleInterfaceClass);

	void handle(GenInterfaceWithClassImplClass genInterfaceWithImplClass);

	void handle(GenExternalInterfaceClass genExternalInterfaceClass);
}
