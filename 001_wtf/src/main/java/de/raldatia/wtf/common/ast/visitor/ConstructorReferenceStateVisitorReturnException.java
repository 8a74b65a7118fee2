/*
 * A three-case constructor reference state visitor that returns X and can throw Y. Each case is
 * chosen at compile time from the argument's declared class, so the argument must be typed as one
 * of the three concrete state classes.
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
public interface ConstructorReferenceStateVisitorReturnException<X, Y extends Exception> {
  X handle(final ConstructorByTypeAndSignatureState constructorByTypeAndSignatureState) throws Y;

  X handle(final ConstructorInvalidState constructorInvalidState) throws Y;

  X handle(final ConstructorByReferenceState constructorByReferenceState) throws Y;
}
