package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if some other method uses the ClassFacade, but it
 * has not been propperly initialized.
 */
public class ClassFacadeUninitializedException extends PersistenceException {
  
  /**
   * constant representing the error message of this exception
   */
  private static final String CLASS_FACADE_UNINITIALIZED_MESSAGE = "The Class Facade has not been initialized yet";

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * Has no error code and passes no nested exception, so only the type and the fixed message
   * identify this failure.
   */
  public ClassFacadeUninitializedException() {
    super(CLASS_FACADE_UNINITIALIZED_MESSAGE, null);
  }
}
