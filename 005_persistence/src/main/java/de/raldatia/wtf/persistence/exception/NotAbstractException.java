package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown if a method should be called only on an abstract type, but
 * a type was given, which is not abstract.
 */
public class NotAbstractException extends PersistenceException {
  
  /**
   * constant representing the actual error message of this exception
   */
  private static final String NOT_ABSTRACT_MESSAGE = "This type must be abstract.";

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * Takes no argument, so the message does not name the type that was not abstract.
   */
  public NotAbstractException() {
    super(NOT_ABSTRACT_MESSAGE, null);
  }
}
