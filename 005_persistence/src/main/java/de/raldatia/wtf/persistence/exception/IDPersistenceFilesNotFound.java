package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if the files in which the IDs are persisted
 * could not be found.
 */
public class IDPersistenceFilesNotFound extends RuntimeException {
  /** serial ID */
  private static final long serialVersionUID = 1L;
}
