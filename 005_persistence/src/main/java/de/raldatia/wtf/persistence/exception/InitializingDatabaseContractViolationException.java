package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if the base types or the maximum ids stored in the database do not
 * match the ones the Java side expects (String with id 1, Integer with id 2).
 */
public class InitializingDatabaseContractViolationException extends PersistenceException {

  /** constant for the error message of this exception */
  private static final String MESSAGE = "The base types or maximum ids in the database do not match the expected ones";

  /** serial ID */
  private static final long serialVersionUID = 1L;

  /**
   * The mismatch is detected by comparing stored values, so there is no underlying exception and
   * the cause is left null.
   */
  public InitializingDatabaseContractViolationException() {
    super(MESSAGE, null);
  }
}
