package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.ExceptionClassType;
import de.raldatia.wtf.common.ast.type.RegularClassType;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.ClassType}
 * <p>
 * implemented in:
 * - {@link ExceptionClassType}
 * - {@link RegularClassType}
 */
public interface ClassTypeVisitorException<Y extends Exception> {
  /**
   * Handles a regular class type and may throw the checked exception Y.
   */
  void handle(final RegularClassType regularClassType) throws Y;

  /**
   * Handles an exception class type and may throw Y.
   */
  void handle(final ExceptionClassType exceptionClassType) throws Y;
}
