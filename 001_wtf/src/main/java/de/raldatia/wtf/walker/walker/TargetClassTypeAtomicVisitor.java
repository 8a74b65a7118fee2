/*
 * Narrows an atomic proxy target to a ClassType for TargetClassTypeVisitor. A ClassType is
 * returned unchanged, and a BaseType throws an ASTException.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class TargetClassTypeAtomicVisitor implements AtomicTypeVisitorReturn<ClassType> {

	final TargetClassTypeVisitor owner;

	TargetClassTypeAtomicVisitor(final TargetClassTypeVisitor targetClassTypeVisitor) {
		this.owner = targetClassTypeVisitor;
	}

	@Override
	public ClassType handle(final BaseType baseType) {
		// A BaseType target means the proxy does not name a class, so there is no result to
		// return.
		throw new ASTException("It was a BaseType!");
	}

	@Override
	public ClassType handle(final ClassType clazz) {
		return clazz;
	}

}
