/*
 * Covers the same five attribute modifier cases as the boolean visitor, but each handle yields a
 * value of the caller-chosen type X, such as a String built per modifier. Overloads are resolved
 * at compile time, so each call site must see the concrete modifier type.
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
public interface AttributeModifierVisitorReturn<X> {
  /**
   * An implementation that needs no result can bind X to Void and return null from every case.
   */
  X handle(final AttributeModifierFindable attributeModifierFindable);

  X handle(final AttributeModifierPrior attributeModifierPrior);

  X handle(final AttributeModifierTransient attributeModifierTransient);

  X handle(final AttributeModifierMutable attributeModifierMutable);

  X handle(final AttributeModifierSymmetric attributeModifierSymmetric);
}
