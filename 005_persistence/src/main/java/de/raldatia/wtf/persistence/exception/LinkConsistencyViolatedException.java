package de.raldatia.wtf.persistence.exception;

import java.sql.SQLException;

/**
 * The annotation still applies to the class although it stands before the javadoc. The message
 * covers both the InvalidLinkException case and the NotInScopeException case.
 */
@Deprecated
/**
 * This exception is thrown, if According to the given Model, a Link between the two
 * user objects provided as source and target were violated. Instances of this class
 * will be thrown iff the information obtained from the database is corrupted and not
 * consistent. This will be triggered by the database itself.
 */
public class LinkConsistencyViolatedException extends PersistenceException {
  /** error message constant */
  private static final String LINK_CONSISTENCY_MESSAGE = "UnidirectionalLink could not be created because owner or target violated the consistency of the model or the Transaction has no access to the given User Objects";
  
  /** serial ID */
  private static final long serialVersionUID = 1L;

  public LinkConsistencyViolatedException(SQLException nested) {
    super(LINK_CONSISTENCY_MESSAGE, nested);
  }
}
