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
public interface DatabaseIDStateVisitorReturn<X> {
  /**
   * Returns X while no database id is set.
   */
  X handle(final DatabaseIDNotSetState databaseIDNotSetState);

  /**
   * Returns X once a database id is set.
   */
  X handle(final DatabaseIDSetState databaseIDSetState);
}
