package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if there is still a link pointing to the user object
 * which shall be deleted.
 */
public class NotDeletableException extends PersistenceException {

  /** constant representing the error message of this exception */
  private static final String NOT_DELETABLE_MESSAGE = "The Object could not be deleted because there is still a link pointing to the user object";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * Prints a single line of message plus toString() instead of stack frames. fillInStackTrace()
   * moves the recorded trace to this call.
   */
  @Override
  public void printStackTrace() {
    System.err.println(getMessage() + fillInStackTrace());
  }
  
  /**
   * No nested exception and no link information: the message does not say which link blocks
   * deletion.
   */
  public NotDeletableException() {
    super(NOT_DELETABLE_MESSAGE, null);
  }

}
