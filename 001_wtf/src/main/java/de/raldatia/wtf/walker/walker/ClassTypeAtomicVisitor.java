/*
 * Narrows an atomic type to a ClassType for ReferencedClassTypeVisitor: a ClassType is returned
 * unchanged, and a BaseType raises an ASTException.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class ClassTypeAtomicVisitor implements AtomicTypeVisitorReturn<ClassType> {

	final ReferencedClassTypeVisitor owner;

	ClassTypeAtomicVisitor(final ReferencedClassTypeVisitor classTypeVisitor) {
		this.owner = classTypeVisitor;
	}

	@Override
	public ClassType handle(final BaseType baseType) {
		// A BaseType cannot stand for a class, so the lookup fails here instead of returning null.
		throw new ASTException("It was a BaseType!");
	}

	@Override
	public ClassType handle(final ClassType clazz) {
		return clazz;
	}

}
