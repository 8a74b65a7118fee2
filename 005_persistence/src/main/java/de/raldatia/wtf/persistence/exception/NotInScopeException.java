package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * <p>
 * Dieser Fehler wird geworfen, wenn die durch die Transaction gekapselte
 * Datenbankbverbindung keinen Zugriff auf die als source oder target
 * gelieferten UserObjects hat.
 * <p>
 * This exception is thrown each time, if the given Transaction does not have access to the
 * User Objects which to be linked.
 */
public class NotInScopeException extends PersistenceException {

  /** error message constant to be sent to the client */
  private static final String NOT_IN_SCOPE_MESSAGE = "The Transaction has no access to the UserObject";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /**
   * The database raises error code 20002 when a Transaction has no access to a source or target
   * UserObject.
   */
  public static final int ERRORCODE = 20002;

  /**
   * The nested SQLException is kept as the cause; the message itself is fixed.
   */
  public NotInScopeException(SQLException nestedException) {
    super(NOT_IN_SCOPE_MESSAGE, nestedException);
  }
}
