/*
 * A five-case attribute modifier visitor that returns X and may throw the checked exception Y from
 * any case. Y reaches whoever triggered the visit unchanged, so callers must catch or declare it.
 * Binding Y to a RuntimeException subtype removes that burden.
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
public interface AttributeModifierVisitorReturnException<X, Y extends Exception> {
  X handle(final AttributeModifierFindable attributeModifierFindable) throws Y;

  X handle(final AttributeModifierPrior attributeModifierPrior) throws Y;

  X handle(final AttributeModifierTransient attributeModifierTransient) throws Y;

  X handle(final AttributeModifierMutable attributeModifierMutable) throws Y;


  /**
   * None of these methods has a default body, so adding a modifier case here forces every
   * implementation to add the matching handle.
   */
  X handle(final AttributeModifierSymmetric attributeModifierSymmetric) throws Y;
}
