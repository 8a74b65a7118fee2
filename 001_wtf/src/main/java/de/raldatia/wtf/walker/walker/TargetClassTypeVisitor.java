/*
 * Accepts only a ClassType as the direct target of a bound proxy. Atomic targets are narrowed by
 * TargetClassTypeAtomicVisitor, while composites and nested proxies raise an ASTException.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class TargetClassTypeVisitor implements TypeVisitorReturn<ClassType> {

	final TargetClassTypeStateVisitor owner;

	TargetClassTypeVisitor(final TargetClassTypeStateVisitor targetClassTypeVisitor) {
		this.owner = targetClassTypeVisitor;
	}

	@Override
	public ClassType handle(final AtomicType atomicType) {
		return atomicType.accept(new TargetClassTypeAtomicVisitor(this));
	}

	@Override
	public ClassType handle(final CompositeType compositeType) {
		throw new ASTException("It was a CompositeType!");
	}

	@Override
	public ClassType handle(final TypeProxy typeProxy) {
		// Nested proxies are rejected here, whereas ReferencedClassTypeVisitor follows them; that
		// visitor fits when the target may itself be a proxy.
		throw new ASTException("It was a TypeProxy!");
	}

}
