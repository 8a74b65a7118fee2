/*
 * Reduces a Type to a ClassType. An atomic type is narrowed by ClassTypeAtomicVisitor and a
 * TypeProxy is followed through ReferencedClassTypeStateVisitor. A CompositeType throws an
 * ASTException.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class ReferencedClassTypeVisitor implements TypeVisitorReturn<ClassType> {

	@Override
	public ClassType handle(final AtomicType atomicType) {
		return atomicType.accept(new ClassTypeAtomicVisitor(this));
	}

	@Override
	public ClassType handle(final CompositeType compositeType) {
		// The composite's string form is added to the message to help find the failing type.
		throw new ASTException("It was a CompositeType! " + compositeType.toString());
	}

	@Override
	public ClassType handle(final TypeProxy typeProxy) {
		return typeProxy.getState().accept(new ReferencedClassTypeStateVisitor(this));
	}

}
