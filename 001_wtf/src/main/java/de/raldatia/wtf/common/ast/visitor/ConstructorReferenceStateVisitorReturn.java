/*
 * Maps each of the three constructor reference states to a value of type X, such as a String
 * description. The caller gets a per-state result without inspecting the state's class itself.
 */
package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.ConstructorByReferenceState;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.ConstructorInvalidState;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.ConstructorReferenceState}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.ConstructorInvalidState}
 * - {@link de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState}
 * - {@link de.raldatia.wtf.common.ast.ConstructorByReferenceState}
 */
public interface ConstructorReferenceStateVisitorReturn<X> {
  X handle(final ConstructorByTypeAndSignatureState constructorByTypeAndSignatureState);

  X handle(final ConstructorInvalidState constructorInvalidState);

  X handle(final ConstructorByReferenceState constructorByReferenceState);
}
