package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if a given password was not correct for a given user in a given
 * mandant.
 */
public class WrongPasswordException extends PersistenceException {
  
  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * The message names the user and mandant but never the password. A null argument appears as
   * "null".
   */
  public WrongPasswordException(String mandant, String user) {
    super("The password for user: " + user + " at mandant: " + mandant + " was incorrect", null);
  }
}
