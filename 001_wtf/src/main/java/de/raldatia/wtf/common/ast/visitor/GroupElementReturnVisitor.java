package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.type.ClassType;

/**
 * visitor for an {@link GroupElement}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.Group}
 * - {@link ClassType}
 */
public interface GroupElementReturnVisitor<X> {
  /**
   * Returns X for a nested group.
   */
  X handle(final Group group);

  /**
   * Returns X for a class type inside a group.
   */
  X handle(final ClassType classType);
}
