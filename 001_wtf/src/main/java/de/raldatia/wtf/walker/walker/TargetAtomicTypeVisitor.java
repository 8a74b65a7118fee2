/*
 * Checks that the target of a bound proxy is an AtomicType and returns it unchanged. A
 * CompositeType or a nested TypeProxy raises an ASTException.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class TargetAtomicTypeVisitor implements TypeVisitorReturn<AtomicType> {

	final TargetAtomicTypeStateVisitor owner;

	TargetAtomicTypeVisitor(final TargetAtomicTypeStateVisitor targetAtomicTypeStateVisitor) {
		this.owner = targetAtomicTypeStateVisitor;
	}

	@Override
	public AtomicType handle(final AtomicType atomicType) {
		return atomicType;
	}

	@Override
	public AtomicType handle(final CompositeType compositeType) {
		throw new ASTException("It was a CompositeType!");
	}

	@Override
	public AtomicType handle(final TypeProxy typeProxy) {
		// Proxy chains are rejected here, so getTargetAtomicType needs the proxy to point straight
		// at an atomic type.
		throw new ASTException("It was a TypeProxy!");
	}

}
