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
public interface TypeProxyStateVisitorReturn<X> {
  /**
   * Returns X for the by-name state.
   */
  X handle(final ByNameState byNameState);

  /**
   * Returns X for the invalid state.
   */
  X handle(final InvalidState invalidState);

  /**
   * Returns X for the by-reference state.
   */
  X handle(final ByReferenceState byReferenceState);
}
