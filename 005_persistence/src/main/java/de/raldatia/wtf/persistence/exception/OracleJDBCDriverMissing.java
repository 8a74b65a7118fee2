package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown if the Oracle JDBC driver package is missing. The JDBC driver
 * package must be available on the class path.
 */
public class OracleJDBCDriverMissing extends PersistenceException {

  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /**
   * Takes no cause, so whatever failure led here is not chained.
   */
  public OracleJDBCDriverMissing() {
    super("The Oracle JDBC Driver Package is missing", null);
  }
  
  /**
   * Prints one line, not stack frames. The trace is re-recorded at this call.
   */
  @Override
  public void printStackTrace() {
    System.err.println(getMessage() + fillInStackTrace());
  }

}
