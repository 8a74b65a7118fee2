package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if the Database is not connected.
 */
public class NotConnectedException extends PersistenceException {
  
  /**
   * constant representing the exact message
   */
  private static final String NOT_CONNECTED_MESSAGE = "The connection towards the Database was not established !!!";

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * Prints the English constant, while getMessage() returns the German text passed to super. Only
   * the no-argument variant is overridden.
   */
  @Override
  public void printStackTrace() {
    System.err.println(NOT_CONNECTED_MESSAGE + fillInStackTrace());
  }

  public NotConnectedException() {
    super("Es besteht keine Verbindung zur Datenbank", null);
  }
}
