package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * This exception is thrown if a class could not be instantiated, for example because
 * it is abstract.
 */
public class NotInstantiatableException extends PersistenceException {
  
  /** errorcode for easier handling of this exception */
  public static final long ERRORCODE = 20004;

  /** constant for the exact error message of this exception */
  private static final String NOT_INSTANTIABLE_MESSAGE = "Could not instiantiate the class, maybe it is abstract";

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * The message says "maybe" because it cannot tell an abstract class from other causes; the
   * nested SQLException holds the actual error.
   */
  public NotInstantiatableException(SQLException exception) {
    super(NOT_INSTANTIABLE_MESSAGE, exception);
  }
}
