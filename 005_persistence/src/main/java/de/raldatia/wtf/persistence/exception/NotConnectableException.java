package de.raldatia.wtf.persistence.exception;

import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;

import java.sql.SQLException;

/**
 * This exception is thrown if no connection to the Oracle database could be established
 * with the configured parameters.
 */
public class NotConnectableException extends PersistenceException {

  /** prefix message before writing all information */
  private static final String CONNECTION_FAILED_PREFIX_ORACLE = "Could not connect to Oracle Database with the Parameters: hostname:";
  
  /** intermediate string between the user name and the password of the database user */
  private static final String CONNECTION_FAILED_INFIX_PASSWORD = " password:";

  /** intermediate string between port and the user name.  */
  private static final String CONNECTION_FAILED_USERNAME = " username:";
  
  /** intermediate string between the SID and the ORACLE Port */
  private static final String CONNECTION_FAILED_INFIX_PORT = " port:";
  
  /** intermediate string between the shema name and the SID message */
  private static final String CONNECTION_FAILED_INFIX_ORACLE_SID = " SID:";
  
  /** intermediate string between hostname and shema name */
  private static final String CONNECTION_FAILED_INFIX_SHEMA = " schema-name:";
 
  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * db must not be null, since every getter is called on it. Example message: "...hostname:dbhost
   * schema-name:app SID:orcl port:1521 username:app password:****", with the nested SQLException
   * as cause.
   */
  public NotConnectableException(OracleDatabaseManager db, SQLException nested) {
    // the password is masked so that it does not end up in logs
    super(CONNECTION_FAILED_PREFIX_ORACLE +
          db.getHostname() +
          CONNECTION_FAILED_INFIX_SHEMA +
          db.getSchemaName() +
          CONNECTION_FAILED_INFIX_ORACLE_SID +
          db.getOracleSID() +
          CONNECTION_FAILED_INFIX_PORT +
          db.getPort() +
          CONNECTION_FAILED_USERNAME +
          db.getUserName() +
          CONNECTION_FAILED_INFIX_PASSWORD +
          "****",
        nested);
  }
}
