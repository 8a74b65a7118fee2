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
public interface ClassTypeVisitor {
  /**
   * Called for a class type that is a regular class.
   */
  void handle(final RegularClassType regularClassType);

  /**
   * Called for a class type that is an exception class.
   */
  void handle(final ExceptionClassType exceptionClassType);
}
