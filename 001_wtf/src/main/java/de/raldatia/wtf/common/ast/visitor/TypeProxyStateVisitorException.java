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
public interface TypeProxyStateVisitorException<Y extends Exception> {
  /**
   * Handles the by-name state and may throw Y.
   */
  void handle(final ByNameState byNameState) throws Y;

  /**
   * Handles the invalid state and may throw Y.
   */
  void handle(final InvalidState invalidState) throws Y;

  /**
   * Handles the by-reference state and may throw Y.
   */
  void handle(final ByReferenceState byReferenceState) throws Y;
}
