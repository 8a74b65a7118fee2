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
public interface TypeVisitor {
  /**
   * Top-level split of types; atomic types can be dispatched further with an atomic type visitor.
   */
  void handle(final AtomicType atomicType);

  /**
   * Handles composite types; use a composite type visitor to tell their kinds apart.
   */
  void handle(final CompositeType compositeType);

  /**
   * Handles type proxies, whose state decides how the target is reached.
   */
  void handle(final TypeProxy typeProxy);
}
