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
public interface TypeVisitorReturn<X> {
  /**
   * Returns X for an atomic type.
   */
  X handle(final AtomicType atomicType);

  /**
   * Returns X for a composite type.
   */
  X handle(final CompositeType compositeType);

  /**
   * Returns X for a type proxy.
   */
  X handle(final TypeProxy typeProxy);

}
