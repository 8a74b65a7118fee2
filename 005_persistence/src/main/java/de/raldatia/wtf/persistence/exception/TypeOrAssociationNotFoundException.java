package de.raldatia.wtf.persistence.exception;

/**
 * This exception is thrown, if there was no type or association found for the name
 * given.
 */
public class TypeOrAssociationNotFoundException extends PersistenceException {
  /** serial ID */
  private static final long serialVersionUID = 1L;
  
  /** prefix of the message */
  private static final String NOT_FOUND_MESAGE_PREFIX = "For the given name ";
  
  /** suffix of the message */
  private static final String NOT_FOUND_MESSAGE_SUFFIX = " no association or type was found";
  
  /**
   * The message still says "name". Example: id 42 gives "For the given name 42 no association or
   * type was found".
   */
  public TypeOrAssociationNotFoundException(long id) {
    super(NOT_FOUND_MESAGE_PREFIX + id + NOT_FOUND_MESSAGE_SUFFIX, null);
  }
  
  public TypeOrAssociationNotFoundException (String name) {
    super(NOT_FOUND_MESAGE_PREFIX + name + NOT_FOUND_MESSAGE_SUFFIX, null);
  }
  
  /**
   * Prints a one-line message plus toString() and no stack frames. fillInStackTrace() resets the
   * trace to this call.
   */
  @Override
  public void printStackTrace() {
    System.err.println(getMessage() + fillInStackTrace());
  }
}
