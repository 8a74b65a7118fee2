package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.OperationModifier;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.OperationModifier}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.OperationModifierAbstract}
 */
public interface OperationModifierVisitor {
  /**
   * Takes the general OperationModifier rather than a concrete subtype, so implementations get no
   * per-kind dispatch from this signature.
   */
  boolean handle(final OperationModifier operationModifier);
}
