/*
 * Visitor without a result over the two generation modes: as a class, or as an interface with an
 * implementation.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenerateAsClassState;
import de.raldatia.wtf.generator.java.generatorModel.GenerateAsInterfaceWithImplState;

public interface GenerateAsStateVisitor {
	void handle(GenerateAsClassState generateAsClassState);

	void handle(GenerateAsInterfaceWithImplState generateAsInterfaceWithImplState);
}
