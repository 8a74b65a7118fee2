/*
 * Reports a user type name that already exists, adding that name to the end of the message.
 */
package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

public class DuplicateUserTypeException extends PersistenceException {
  private static final String DUPLICATE_USER_TYPE_MESSAGE = "An UserType with the following name already exists: ";

  private static final long serialVersionUID = 1L;

  public DuplicateUserTypeException(String userTypeName) {
    // The cause is a new empty SQLException, not one raised by the database.
    super(DUPLICATE_USER_TYPE_MESSAGE + userTypeName, new SQLException());
  }
}
