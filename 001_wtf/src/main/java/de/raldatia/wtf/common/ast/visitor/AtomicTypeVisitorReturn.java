package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.AtomicType}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.type.AtomicType}
 */
public interface AtomicTypeVisitorReturn<X> {
  /**
   * Returns a value of type X computed for a base type; the dispatching call passes it back to its
   * caller.
   */
  X handle(final BaseType baseType);

  /**
   * Returns a value of type X for a class type.
   */
  X handle(final ClassType classType);
}
