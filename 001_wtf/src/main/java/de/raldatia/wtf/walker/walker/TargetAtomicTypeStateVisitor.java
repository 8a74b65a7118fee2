/*
 * Gets the AtomicType that a TypeProxy points to directly, as HelperUtils.getTargetAtomicType uses
 * it. An unresolved or invalid state throws, and a bound target is checked by
 * TargetAtomicTypeVisitor.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class TargetAtomicTypeStateVisitor implements TypeProxyStateVisitorReturn<AtomicType> {

	private static final String ERROR_MESSAGE = "Referencer must run successfully before this task!!! ";
	
	TargetAtomicTypeStateVisitor() {
	}

	@Override
	public AtomicType handle(final ByNameState byName) {
		throw new ASTException(ERROR_MESSAGE + byName);
	}

	@Override
	public AtomicType handle(final InvalidState invalidState) {
		throw new ASTException(ERROR_MESSAGE + invalidState.getName());
	}

	@Override
	public AtomicType handle(final ByReferenceState byType) {
		// Unlike ReferencedAtomicTypeStateVisitor, this does not resolve the target further, so a
		// target that is another TypeProxy throws instead.
		return byType.getTarget().accept(new TargetAtomicTypeVisitor(this));
	}

}
