package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.InvalidState;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.TypeProxyState}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.type.InvalidState}
 * - {@link de.raldatia.wtf.common.ast.type.ByNameState}
 * - {@link de.raldatia.wtf.common.ast.type.ByReferenceState}
 */
public interface TypeProxyStateVisitor {
  /**
   * Called while the type proxy still refers to its target by name.
   */
  void handle(final ByNameState byNameState);

  /**
   * Called when the type proxy is in the invalid state.
   */
  void handle(final InvalidState invalidState);

  /**
   * Called when the type proxy holds a direct reference to its target.
   */
  void handle(final ByReferenceState byReferenceState);
}
