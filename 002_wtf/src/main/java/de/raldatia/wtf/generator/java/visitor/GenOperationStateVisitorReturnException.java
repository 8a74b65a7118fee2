/*
 * Combines a result of type X with a checked exception Y in both operation-state handlers, simple
 * and fully parsed.
 */
package de.raldatia.wtf.generator.java.visitor;

import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;

public interface GenOperationStateVisitorReturnException<X, Y extends Exception> {
    X handle(GenSimpleOperationState genSimpleOperationState) throws Y;

    X handle(GenFullParsedOperationState genFullParsedOperationState) throws Y;
}
