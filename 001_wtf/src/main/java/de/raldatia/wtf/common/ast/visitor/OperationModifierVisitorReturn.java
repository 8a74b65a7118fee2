package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.OperationModifierAbstract;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.OperationModifier}
 * <p>
 * implemented in:
 * - {@link OperationModifierAbstract}
 */
public interface OperationModifierVisitorReturn<X> {
  /**
   * Returns X for the abstract operation modifier, the only kind this visitor handles.
   */
  X handle(final OperationModifierAbstract operationModifierAbstract);
}
