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
public interface TypeVisitorException<Y extends Exception> {
  /**
   * Handles atomic types and may throw Y.
   */
  void handle(final AtomicType atomicType) throws Y;

  /**
   * Handles composite types and may throw Y.
   */
  void handle(final CompositeType compositeType) throws Y;

  /**
   * Handles type proxies and may throw Y.
   */
  void handle(final TypeProxy typeProxy) throws Y;
}
