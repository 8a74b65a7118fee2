package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * This exception is thrown, if According to the given Model, a Link between the two
 * user objects provided as source and target were violated. Instances of this class
 * will be thrown iff the information obtained from the database is corrupted and not
 * consistent. This will be triggered by the database itself.
 */
public class InvalidLinkException extends PersistenceException {
  
  /** error code for easier handling of this exception */
  public static final int ERRORCODE = 20003;
  
  /** error message constant */
  private static final String INVALID_LINK_MESSAGE = "UnidirectionalLink could not be created because owner or target violated the consistency of the model";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /**
   * Wraps the SQLException with error code 20003. The message is fixed and names neither the owner
   * nor the target of the rejected link.
   */
  public InvalidLinkException(SQLException nestedException) {
    super(INVALID_LINK_MESSAGE, nestedException);
  }
}
