/*
 * Resolves the state of a TypeProxy for ReferencedAtomicTypeVisitor. Only a ByReferenceState
 * yields a result, found by resolving its target again. A by-name or invalid state throws an
 * ASTException, because the proxy has not been bound by the referencer yet.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class ReferencedAtomicTypeStateVisitor implements TypeProxyStateVisitorReturn<AtomicType> {

	private static final String ERROR_MESSAGE = "Referencer must run successfully before this task!!! ";
	
	final ReferencedAtomicTypeVisitor owner;

	ReferencedAtomicTypeStateVisitor(final ReferencedAtomicTypeVisitor atomicTypeVisitor) {
		this.owner = atomicTypeVisitor;
	}

	@Override
	public AtomicType handle(final ByNameState byName) {
		throw new ASTException(ERROR_MESSAGE + byName);
	}

	@Override
	public AtomicType handle(final InvalidState invalidTypeReference) {
		throw new ASTException(ERROR_MESSAGE + invalidTypeReference.getName());
	}

	@Override
	public AtomicType handle(final ByReferenceState byType) {
		// Going back through HelperUtils lets a chain of proxies be followed until an AtomicType
		// is reached, e.g. proxy to proxy to atomic type returns that atomic type; a CompositeType
		// at the end still throws.
		return HelperUtils.getReferencedAtomicType(byType.getTarget());
	}

}
