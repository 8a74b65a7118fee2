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
public interface DatabaseIDStateVisitor {
  /**
   * Called when no database id has been set yet.
   */
  void handle(final DatabaseIDNotSetState databaseIDNotSetState);

  /**
   * Called once a database id has been set.
   */
  void handle(final DatabaseIDSetState databaseIDSetState);
}
