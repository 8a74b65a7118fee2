/*
 * Gets the ClassType a TypeProxy is bound to, as HelperUtils.getTargetClassType uses it. By-name
 * and invalid states throw an ASTException, and a bound target is checked by
 * TargetClassTypeVisitor.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class TargetClassTypeStateVisitor implements TypeProxyStateVisitorReturn<ClassType> {

	private static final String ERROR_MESSAGE = "Referencer must run successfully before this task!!! ";
	
	TargetClassTypeStateVisitor() {
	}

	@Override
	public ClassType handle(final ByNameState byName) {
		throw new ASTException(ERROR_MESSAGE + byName);
	}

	@Override
	public ClassType handle(final InvalidState invalidState) {
		throw new ASTException(ERROR_MESSAGE + invalidState.getName());
	}

	@Override
	public ClassType handle(final ByReferenceState byType) {
		// Only the direct target counts: if it is a proxy, a base type or a composite, the check
		// throws rather than resolving further.
		return byType.getTarget().accept(new TargetClassTypeVisitor(this));
	}

}
