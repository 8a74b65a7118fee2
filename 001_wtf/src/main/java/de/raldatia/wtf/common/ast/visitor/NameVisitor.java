package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.exception.referencer.InvalidTypeReferenceException;

/**
 * handling every {@link de.raldatia.wtf.common.ast.Name} case
 * implemented in:
 * - {@link QualifiedName}
 * - {@link UnqualifiedName}
 */
public interface NameVisitor {
  /**
   * Both handlers may throw InvalidTypeReferenceException, so callers must handle it for either
   * name kind.
   */
  void handle(final UnqualifiedName name) throws InvalidTypeReferenceException;

  /**
   * Handles a qualified name; may throw InvalidTypeReferenceException.
   */
  void handle(final QualifiedName name) throws InvalidTypeReferenceException;
}
