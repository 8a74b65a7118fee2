/*
 * Three-way class visitor whose handlers may throw the checked exception Y, which then propagates
 * to whoever started the visit.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;

public interface GenClassVisitorException<Y extends Exception> {

	void handle(GenClassClass genClassClass) throws Y;

	void handle(GenInterfaceClass genInterfaceClass) throws Y;

	void handle(GenPrimitiveClass genPrimitiveClass) throws Y;
}
