package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown if an illegal input is given to a method of the persistence
 * layer.
 */
public class NotValidInputException extends PersistenceException {
  
  /** constant for the error message which will be followed by the actual missformed input */
  private static final String MESSAGE = "The given Input is invalid: ";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /** errorcode for easier handling of this exception */
  public static final long ERRORCODE = 20004;
  
  /**
   * e is appended as is. Example: "The given Input is invalid: negative id". ERRORCODE 20004 is
   * also used by NotInstantiatableException and NotValidOperationException.
   */
  public NotValidInputException(String e) {
    super(MESSAGE + e, null);
  }
  
}
