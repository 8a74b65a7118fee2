package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if a query must return exactly one object, but the result
 * contains more than one object.
 */
public class ToManyObjectsException extends PersistenceException {

  /** constant for the message of this exception */
  private static final String MESSAGE = "There are to many objects in the response";

  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /**
   * This is the more-than-one-result case of a single-object query; ObjectNotFoundException covers
   * zero results.
   */
  public ToManyObjectsException() {
    super(MESSAGE, null);
  }
}
