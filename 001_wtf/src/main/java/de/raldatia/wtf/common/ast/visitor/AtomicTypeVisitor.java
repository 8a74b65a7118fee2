package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.AtomicType}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.type.AtomicType}
 */
public interface AtomicTypeVisitor {
  /**
   * Called for an atomic type that is a base type; the handler gets the concrete BaseType, so no
   * cast is needed.
   */
  void handle(final BaseType baseType);

  /**
   * Called for an atomic type that is a class type, which may itself be dispatched further with a
   * class type visitor.
   */
  void handle(final ClassType classType);
}
