package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * This exception is thrown, if an object with the same name as one, which is created
 * at the moment, exists in the persistence layer.
 */
public class NameAlreadyExistsException extends PersistenceException {
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /** error code for easier handling of this exception */
  public static final int ERRORCODE = 20007;
  
  /**
   * The message does not name the clashing object; only the nested SQLException can add detail.
   */
  public NameAlreadyExistsException(SQLException nested) {
    super("Name already exists", nested);
  }
}
