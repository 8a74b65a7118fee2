package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if there was some requested action which could not be
 * performed because there was no root for the current Mandant logged in yet.
 */
public class MandantNotLoggedInException extends PersistenceException {
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /**
   * Has no error code and no nested exception; it is raised without any database error behind it.
   */
  public MandantNotLoggedInException() {
    super("Could not perform operation because root for Mandant not logged in", null);
  }
  
}
