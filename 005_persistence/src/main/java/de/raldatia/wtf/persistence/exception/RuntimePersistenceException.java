package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if somewhere an exception occurres during accessing the persitence
 * layer. This differs from the PersistenceException in that way, that it is a runtime exception
 * can be thrown everywhere and the compiler does not recognize this exception, so this should
 * be used cautiously.
 */
public class RuntimePersistenceException extends RuntimeException {

  private static final String MESSAGE = "A Problem occured during accessing the database";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /**
   * Unchecked, so callers are not forced to handle it. Both constructors use the same fixed
   * message, so details come only from the cause.
   */
  public RuntimePersistenceException() {
    super(MESSAGE);
  }

  public RuntimePersistenceException(Throwable cause) {
    super(MESSAGE, cause);
  }
}
