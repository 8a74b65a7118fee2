package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if a there was a try to retrieve a Base type, but the
 * ID provided did not link to a Persistable Base type.
 */
public class BaseTypeNotFoundException extends PersistenceException {
  
  /**
   * constant for the error message of this exception
   */
  private static final String NOT_FOUND_MESSAGE = "There was no existing base type for the given ID in the database";

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /** errorcode for easier handling of this exception */
  public static final int ERRORCODE = 20006;

  /**
   * Takes no ID and no cause: the message is fixed, and 20006 is not used by any other exception
   * in this package.
   */
  public BaseTypeNotFoundException() {
    super(NOT_FOUND_MESSAGE, null);
  }
}
