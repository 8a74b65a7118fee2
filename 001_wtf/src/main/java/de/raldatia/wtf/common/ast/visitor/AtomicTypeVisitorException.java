package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.AtomicType}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.type.AtomicType}
 */
public interface AtomicTypeVisitorException<Y extends Exception> {
  /**
   * Same dispatch as the plain atomic type visitor, but the handler may throw the checked
   * exception Y to the caller of accept.
   */
  void handle(final BaseType baseType) throws Y;

  /**
   * Handles a class type; any Y thrown here propagates unchanged through the dispatching call.
   */
  void handle(final ClassType classType) throws Y;
}
