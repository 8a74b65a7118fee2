/*
 * Operation-state visitor whose two handlers may throw the checked exception Y, which reaches the
 * caller unwrapped.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;

public interface GenOperationStateVisitorException<Y extends Exception> {
	void handle(GenSimpleOperationState genSimpleOperationState) throws Y;

	void handle(GenFullParsedOperationState genFullParsedOperationState) throws Y;
}
