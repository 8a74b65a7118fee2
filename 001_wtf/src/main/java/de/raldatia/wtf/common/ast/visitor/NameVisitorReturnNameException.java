package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;

/**
 * handling every {@link Name} case and returns a name
 * implemented in:
 * - {@link QualifiedName}
 * - {@link UnqualifiedName}
 */
public interface NameVisitorReturnNameException<X extends Exception> {
  /**
   * Returns a Name for a qualified name or throws X.
   */
  Name handleQualifiedName(final QualifiedName name) throws X;

  /**
   * Returns a Name for an unqualified name or throws X.
   */
  Name handleUnqualifiedName(final UnqualifiedName name) throws X;
}
