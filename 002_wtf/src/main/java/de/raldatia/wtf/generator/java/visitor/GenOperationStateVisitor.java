/*
 * Visitor without a result over the two operation states, simple and fully parsed.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;

public interface GenOperationStateVisitor {
	void handle(GenSimpleOperationState genSimpleOperationState);

	void handle(GenFullParsedOperationState genFullParsedOperationState);
}
