package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;

/**
 * handling every {@link de.raldatia.wtf.common.ast.Name} case and returns a value
 * implemented in:
 * - {@link QualifiedName}
 * - {@link UnqualifiedName}
 */
public interface NameReturnVisitor<X> {
  /**
   * Returns X for a qualified name.
   */
  X handle(final QualifiedName name);

  /**
   * Returns X for an unqualified name.
   */
  X handle(final UnqualifiedName name);
}
