/*
 * A constructor reference state visitor whose three void cases may throw the checked exception Y,
 * so a case can fail with a checked error. Y propagates to the caller of the visit, which must
 * catch or declare it.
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
public interface ConstructorReferenceStateVisitorException<Y extends Exception> {
  void handle(final ConstructorByTypeAndSignatureState constructorByTypeAndSignatureState) throws Y;

  void handle(final ConstructorInvalidState constructorInvalidState) throws Y;

  void handle(final ConstructorByReferenceState constructorByReferenceState) throws Y;
}
