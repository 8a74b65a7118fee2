package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * This exception is thrown, if there is a problem while accessing the database which is
 * not covered by a more specific exception.
 */
public class OtherSQLException extends PersistenceException {
  
  /** message to be sent to the client */
  private static final String EXCEPTION_MESSAGE = "An exceptional behavior during contacting the Database occured, Please see full stack trace";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * nestedException must not be null. A null SQL message makes the text end in ": null".
   */
  public OtherSQLException(SQLException nestedException) {
    super(EXCEPTION_MESSAGE + ": " + nestedException.getMessage(),
          nestedException);
  }
  
}
