/*
 * A boolean visitor over the four class modifier types. Each overload is picked at compile time by
 * the argument's declared type, so that argument must be the concrete modifier class rather than a
 * common supertype.
 */
package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.ClassModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassModifierService;
import de.raldatia.wtf.common.ast.type.ClassModifierTransient;
import de.raldatia.wtf.common.ast.type.ClassModifierVisitable;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.ClassModifier}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.type.ClassModifierAbstract}
 * - {@link de.raldatia.wtf.common.ast.type.ClassModifierService}
 * - {@link de.raldatia.wtf.common.ast.type.ClassModifierTransient}
 * - {@link de.raldatia.wtf.common.ast.type.ClassModifierVisitable}
 */
public interface ClassModifierVisitor {
  /**
   * The boolean is primitive, so every case must answer true or false and none can return null.
   */
  boolean handle(final ClassModifierAbstract classModifierAbstract);

  boolean handle(final ClassModifierTransient classModifierTransient);

  boolean handle(final ClassModifierService classModifierService);

  boolean handle(final ClassModifierVisitable classModifierVisitable);
}
