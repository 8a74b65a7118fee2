package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown if an object is sought, which should be an unique object
 * but it does not exists.
 */
public class ObjectNotFoundException extends PersistenceException {
  
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /** constant for the error message of this exception */
  private static final String MESSAGE = "There is no object in the response";
  
  /**
   * This is the empty-result case of a single-object query; ToManyObjectsException is the opposite
   * case.
   */
  public ObjectNotFoundException() {
    super(MESSAGE, null);
  }
}
