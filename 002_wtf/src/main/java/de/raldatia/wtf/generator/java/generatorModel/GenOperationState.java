/*
 * States an operation can be in. Four accept overloads serve plain visitors, returning visitors,
 * visitors that throw a checked exception, and visitors that both return and throw.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturnException;

public interface GenOperationState {

  void accept(GenOperationStateVisitor visitor);

  <X> X accept(GenOperationStateVisitorReturn<X> visitor);

  <Y extends Exception> void accept(GenOperationStateVisitorException<Y> visitor) throws Y;

  <X, Y extends Exception> X accept(GenOperationStateVisitorReturnException<X, Y> visitor) throws Y;
}
