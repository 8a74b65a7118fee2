package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.TypeProxy;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.Type}
 * <p>
 * implemented in:
 * - {@link AtomicType}
 * - {@link CompositeType}
 * - {@link de.raldatia.wtf.common.ast.type.TypeProxy}
 */
public interface TypeVisitorReturnException<X, Y extends Exception> {
  /**
   * Returns X for an atomic type or throws Y.
   */
  X handle(final AtomicType atomicType) throws Y;

  /**
   * Returns X for a composite type or throws Y.
   */
  X handle(final CompositeType compositeType) throws Y;

  /**
   * Returns X for a type proxy or throws Y.
   */
  X handle(final TypeProxy typeProxy) throws Y;

}
