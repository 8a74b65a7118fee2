/*
 * A void visitor over the three constructor reference states: resolved by type and signature,
 * invalid, and by reference. An implementation supplies the action for each state, and any outcome
 * must be stored in its own fields because nothing is returned.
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
public interface ConstructorReferenceStateVisitor {
  void handle(final ConstructorByTypeAndSignatureState constructorByTypeAndSignatureState);

  void handle(final ConstructorInvalidState constructorInvalidState);

  void handle(final ConstructorByReferenceState constructorByReferenceState);
}
