package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.DatabaseIDNotSetState;
import de.raldatia.wtf.common.ast.DatabaseIDSetState;

/**
 * visitor for the database id states
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.DatabaseIDNotSetState}
 * - {@link de.raldatia.wtf.common.ast.DatabaseIDSetState}
 */
public interface DatabaseIDStateVisitorReturnException<X, Y extends Exception> {
  /**
   * Returns X while no database id is set, or throws Y.
   */
  X handle(final DatabaseIDNotSetState databaseIDNotSetState) throws Y;

  /**
   * Returns X once a database id is set, or throws Y.
   */
  X handle(final DatabaseIDSetState databaseIDSetState) throws Y;
}
