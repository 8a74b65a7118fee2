package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if a user queries for subtypes of a class, but this
 * class has no subtypes.
 */
public class NoSubtypeException extends PersistenceException {
  
  /** constant for the error message of this exception */
  private static final String NO_SUBTYPE_MESSAGE = "This class has no subtypes.";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /**
   * No nested exception and no error code: an empty subtype result is reported by type alone.
   */
  public NoSubtypeException() {
    super(NO_SUBTYPE_MESSAGE, null);
  }
}
