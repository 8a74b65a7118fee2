/*
 * Declares one boolean-returning handle overload for each of five attribute modifier types, so
 * code can branch on the concrete modifier without instanceof checks. Java picks the overload from
 * the argument's compile-time type, so the caller must pass a concrete modifier, as `this` is
 * inside its own class.
 */
package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.AttributeModifierFindable;
import de.raldatia.wtf.common.ast.AttributeModifierMutable;
import de.raldatia.wtf.common.ast.AttributeModifierPrior;
import de.raldatia.wtf.common.ast.AttributeModifierSymmetric;
import de.raldatia.wtf.common.ast.AttributeModifierTransient;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.AttributeModifier}
 * <p>
 * implemented in:
 * - {@link AttributeModifierPrior}
 * - {@link de.raldatia.wtf.common.ast.AttributeModifierTransient}
 * - {@link de.raldatia.wtf.common.ast.AttributeModifierFindable}
 * - {@link de.raldatia.wtf.common.ast.AttributeModifierSymmetric}
 * - {@link de.raldatia.wtf.common.ast.AttributeModifierMutable}
 */
public interface AttributModifierVisitor {
  /**
   * The return is a primitive boolean, so no case can answer with null; what true means is set by
   * each implementation.
   */
  boolean handle(final AttributeModifierPrior attributeModifierPrior);

  boolean handle(final AttributeModifierTransient attributeModifierTransient);

  boolean handle(final AttributeModifierFindable attributeModifierFindable);

  boolean handle(final AttributeModifierMutable attributeModifierMutable);

  boolean handle(final AttributeModifierSymmetric attributeModifierSymmetric);
}
