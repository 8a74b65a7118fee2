package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown each time, a method requires a valid transaction, but the
 * given transaction is NULL or invalid. Note, that from the theoretical item of view,
 * the Transaction could be closed or entirely invalid.
 */
public class NoValidTransactionException extends PersistenceException {
  /**
   * Since this error occurs at a location, there the scope is not well defined due to
   * implementation (without any limitations) the stack trace is supressed.
   * 
   */
  /** constant for the error message of this exception */
  private static final String NO_VALID_TRANSACTION_MESSAGE = "The given Transaction was either a closed transaction or even not a Transaction at all";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * Prints one line instead of stack frames. fillInStackTrace() re-records the trace at this call,
   * and its toString() adds the class name and the message again. printStackTrace(PrintStream) is
   * not overridden and still prints the full trace.
   */
  @Override
  public void printStackTrace() {
    System.err.println(getMessage() + fillInStackTrace());
  }

  public NoValidTransactionException() {
    super(NO_VALID_TRANSACTION_MESSAGE, null);
  }

}
