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
public interface GroupElementVisitor {
  /**
   * Called for a nested group.
   */
  void handle(final Group group);

  /**
   * Called for a class type inside a group.
   */
  void handle(final ClassType classType);
}
