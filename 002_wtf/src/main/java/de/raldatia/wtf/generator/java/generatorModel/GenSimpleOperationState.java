/*
 * Operation state that holds the complete text of an operation, possibly with its implementation,
 * and optionally the operation it overwrites. Both values can be replaced after creation. All four
 * accept overloads required by GenOperationState pass this object to the matching visitor,
 * returning the visitor's result or letting its checked exception through.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturnException;

public final class GenSimpleOperationState implements GenOperationState {

  private String fullOperationWithPossibleImplementation;

  /**
   * Not set by the factory, so it stays null until setOverwrittenOperation is called.
   */
  private GenJavaOperation overwrittenOperation;

  private GenSimpleOperationState(String fullOperationWithPossibleImplementation) {
    this.fullOperationWithPossibleImplementation = fullOperationWithPossibleImplementation;
  }

  public static GenSimpleOperationState create(String fullOperationWithPossibleImplementation) {
    return new GenSimpleOperationState(fullOperationWithPossibleImplementation);
  }

  @Override
  public void accept(GenOperationStateVisitor visitor) {
    visitor.handle(this);
  }

  @Override
  public <X> X accept(GenOperationStateVisitorReturn<X> visitor) {
    return visitor.handle(this);
  }

  @Override
  public <Y extends Exception> void accept(GenOperationStateVisitorException<Y> visitor) throws Y {
    visitor.handle(this);
  }

  @Override
  public <X, Y extends Exception> X accept(GenOperationStateVisitorReturnException<X, Y> visitor) throws Y {
    return visitor.handle(this);
  }

  public String getFullOperationWithPossibleImplementation() {
    return fullOperationWithPossibleImplementation;
  }

  public void setFullOperationWithPossibleImplementation(String fullOperationWithPossibleImplementation) {
    this.fullOperationWithPossibleImplementation = fullOperationWithPossibleImplementation;
  }

  public GenJavaOperation getOverwrittenOperation() {
    return overwrittenOperation;
  }

  public void setOverwrittenOperation(GenJavaOperation overwrittenOperation) {
    this.overwrittenOperation = overwrittenOperation;
  }

}
