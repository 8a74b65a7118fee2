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
public interface TypeProxyStateVisitorReturnException<X, Y extends Exception> {
  /**
   * Returns X for the by-name state or throws Y.
   */
  X handle(final ByNameState byNameState) throws Y;

  /**
   * Returns X for the invalid state or throws Y.
   */
  X handle(final InvalidState invalidState) throws Y;

  /**
   * Returns X for the by-reference state or throws Y.
   */
  X handle(final ByReferenceState byReferenceState) throws Y;
}
