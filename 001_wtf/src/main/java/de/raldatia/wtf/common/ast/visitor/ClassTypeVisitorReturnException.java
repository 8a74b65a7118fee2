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
public interface ClassTypeVisitorReturnException<X, Y extends Exception> {
  /**
   * Returns X for a regular class type or throws Y.
   */
  X handle(final RegularClassType regularClassType) throws Y;

  /**
   * Returns X for an exception class type or throws Y.
   */
  X handle(final ExceptionClassType exceptionClassType) throws Y;
}
