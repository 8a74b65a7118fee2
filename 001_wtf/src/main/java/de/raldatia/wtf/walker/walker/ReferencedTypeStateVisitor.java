/*
 * Handles the state of a TypeProxy for ReferencedTypeVisitor. A ByReferenceState returns its
 * target. A ByNameState or InvalidState throws an ASTException, since the proxy has not been bound
 * yet.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class ReferencedTypeStateVisitor implements TypeProxyStateVisitorReturn<Type> {

	private static final String ERROR_MESSAGE = "Referencer must run successfully before this task!!! ";
	
	final ReferencedTypeVisitor owner;

	ReferencedTypeStateVisitor(final ReferencedTypeVisitor referencedTypeVisitor) {
		this.owner = referencedTypeVisitor;
	}

	@Override
	public Type handle(final ByNameState byName) {
		throw new ASTException(ERROR_MESSAGE + byName);
	}

	@Override
	public Type handle(final InvalidState invalidTypeReference) {
		throw new ASTException(ERROR_MESSAGE + invalidTypeReference.getName());
	}

	@Override
	public Type handle(final ByReferenceState byType) {
		// The target is returned as is, without further resolution, so a target that is itself a
		// TypeProxy comes back as that proxy; only one level is followed.
		return byType.getTarget();
	}

}
