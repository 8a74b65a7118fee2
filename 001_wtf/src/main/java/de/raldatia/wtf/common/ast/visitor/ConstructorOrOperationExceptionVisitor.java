package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.Operation;

/**
 * visitor for a {@link de.raldatia.wtf.common.ast.ConstructorOrOperation},
 * which throws an Exception
 */
public interface ConstructorOrOperationExceptionVisitor<E extends Exception>{
  /**
   * Methods carry distinct names rather than overloads; called when the element is a constructor.
   */
  void handleConstructor(Constructor constructor) throws E;
  /**
   * Called when the element is an operation.
   */
  void handleOperation(Operation operation) throws E;
}
