package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.type.ClassType;

/**
 * visitor for an {@link GroupElement}
 * <p>
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.Group}
 * - {@link ClassType}
 */
public interface GroupElementExceptionVisitor<X extends Exception> {
  /**
   * Here the exception parameter is named X, not Y as elsewhere; this handles a nested group.
   */
  void handle(final Group group) throws X;

  /**
   * Handles a class type appearing as a group element and may throw X.
   */
  void handle(final ClassType classType) throws X;
}
