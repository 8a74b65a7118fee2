package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * This exception is thrown, when an operation tries to add a class with a parent class
 * as parent, which creates a cycle.
 */
public class SpecializationCycleDetected extends PersistenceException {
  
  /** error code for easier handling of this error */
  public final static long ERRORCODE = 20000;
  
  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * Error code 20000 is declared as long here, while several other exceptions use int.
   */
  public SpecializationCycleDetected(SQLException nested) {
    super("The Specialization hierarchy between the user types contains a cycle!!!", nested);
  }
}
