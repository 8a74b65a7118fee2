package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if the ID was not found for name.
 */
public class IDNotFoundForNameException extends RuntimeException {
  /** serial ID */
  private static final long serialVersionUID = 1L;
}
