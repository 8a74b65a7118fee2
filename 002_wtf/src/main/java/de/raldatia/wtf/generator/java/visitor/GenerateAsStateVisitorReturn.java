/*
 * Visitor over the two generation modes, class or interface with implementation, with each handler
 * returning X.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenerateAsClassState;
import de.raldatia.wtf.generator.java.generatorModel.GenerateAsInterfaceWithImplState;

public interface GenerateAsStateVisitorReturn<X> {
	X handle(GenerateAsClassState generateAsClassState);

	X handle(GenerateAsInterfaceWithImplState generateAsInterfaceWithImplState);
}
