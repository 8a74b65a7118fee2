package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;

/**
 * handling every {@link de.raldatia.wtf.common.ast.Name} case and returns a boolean value
 * implemented in:
 * - {@link QualifiedName}
 * - {@link UnqualifiedName}
 */
public interface NameVisitorReturnBoolean {
  /**
   * Distinctly named methods; returns a boolean for an unqualified name.
   */
  boolean handleUnqualifiedName(final UnqualifiedName name);

  /**
   * Returns a boolean for a qualified name.
   */
  boolean handleQualifiedName(final QualifiedName name);
}
