/*
 * The value-returning counterpart of the class modifier visitor, where each of the four cases
 * yields an X chosen by the implementer. The overloads are declared in a different order than in
 * the boolean variant, which has no effect because Java dispatches by parameter type, not
 * position.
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
public interface ClassModifierVisitorReturn<X> {
  X handle(final ClassModifierAbstract classModifierAbstract);

  X handle(final ClassModifierService classModifierService);

  X handle(final ClassModifierTransient classModifierTransient);

  X handle(final ClassModifierVisitable classModifierVisitable);
}
