package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.AtomicType}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.type.AtomicType}
 */
public interface AtomicTypeVisitorReturnException<X, Y extends Exception> {
  /**
   * Returns X for a base type and may throw the checked exception Y instead.
   */
  X handle(final BaseType baseType) throws Y;

  /**
   * Returns X for a class type and may throw the checked exception Y instead.
   */
  X handle(final ClassType classType) throws Y;
}
