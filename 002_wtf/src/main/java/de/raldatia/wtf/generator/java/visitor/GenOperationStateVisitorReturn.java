/*
 * Operation-state visitor in which both handlers, simple and fully parsed, return a value of type
 * X.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;

public interface GenOperationStateVisitorReturn<X> {
	X handle(GenSimpleOperationState genSimpleOperationState);

	X handle(GenFullParsedOperationState genFullParsedOperationState);
}
