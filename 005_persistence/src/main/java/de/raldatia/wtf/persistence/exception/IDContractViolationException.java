package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if the contract for java.lang.Object#equals(Object) or
 * java.lang.Object#hashCode are violated.
 */
public class IDContractViolationException extends RuntimeException {
  /** serial ID */
  private static final long serialVersionUID = 1L;
}
