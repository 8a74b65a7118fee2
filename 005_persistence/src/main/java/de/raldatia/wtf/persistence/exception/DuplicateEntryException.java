package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * This exception is thrown, if a new entry shall be added, but the
 * entry already exists.
 */
public class DuplicateEntryException extends PersistenceException {

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /** constant for the error message of this exception */
  private static final String DUPLICATE_ENTRY_MESSAGE = "The entry already exists";

  /** errorcode for easier handling of this exception */
  public static final int ERRORCODE = 20009;

  /**
   * The message is fixed and does not say which entry clashed. Only the nested SQLException given
   * here can carry more detail.
   */
  public DuplicateEntryException(SQLException nestedException) {
    super(DUPLICATE_ENTRY_MESSAGE, nestedException);
  }
}
