package de.raldatia.wtf.persistence.exception;

/**
 * Base of all checked exceptions of the persistence layer. Unlike the
 * RuntimePersistenceException, callers must declare or handle it. The nested exception, mostly
 * the SQLException of the failed database call, may be null.
 */
public class PersistenceException extends Exception {

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * The nested exception becomes the cause of this one and may be null.
   */
  public PersistenceException(String message, Exception nested) {
    super(message, nested);
  }
}
