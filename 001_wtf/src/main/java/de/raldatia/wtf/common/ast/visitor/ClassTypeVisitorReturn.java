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
public interface ClassTypeVisitorReturn<X> {
  /**
   * Returns X for a regular class type.
   */
  X handle(final RegularClassType regularClassType);

  /**
   * Returns X for an exception class type.
   */
  X handle(final ExceptionClassType exceptionClassType);
}
