/*
 * Visitor without a result over a generic's state, with or without a bound type.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenHasGenericType;
import de.raldatia.wtf.generator.java.generatorModel.GenHasNoGenericType;

public interface GenericTypeStateVisitor {
	void handle(GenHasGenericType type);

	void handle(GenHasNoGenericType type);
}
