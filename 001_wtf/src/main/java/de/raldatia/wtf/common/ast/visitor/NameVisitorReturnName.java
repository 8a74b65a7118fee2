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
public interface NameVisitorReturnName {
  /**
   * Returns a Name for a qualified name, which may be of either name kind.
   */
  Name handleQualifiedName(final QualifiedName name);

  /**
   * Returns a Name for an unqualified name.
   */
  Name handleUnqualifiedName(final UnqualifiedName name);
}
