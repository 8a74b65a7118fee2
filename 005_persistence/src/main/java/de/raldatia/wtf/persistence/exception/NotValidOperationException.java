package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown if an operation is called, which is not intented for this purpose.
 */
public class NotValidOperationException extends PersistenceException {
  
  /** constant for the error message which will be followed by a description of the invalid operation */
  private static final String MESSAGE = "The called Operation is invalid: ";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /** errorcode for easier handling of this exception */
  public static final long ERRORCODE = 20004;
  
  /**
   * e is appended as is. Example: "The called Operation is invalid: delete root". ERRORCODE 20004
   * is also used by NotValidInputException and NotInstantiatableException.
   */
  public NotValidOperationException(String e) {
    super(MESSAGE + e, null);
  }
  
}
