/*
 * Resolves the state of a TypeProxy for ReferencedClassTypeVisitor. A ByReferenceState has its
 * target resolved again. A ByNameState or InvalidState raises an ASTException, whose message says
 * the referencer must have run first.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class ReferencedClassTypeStateVisitor implements TypeProxyStateVisitorReturn<ClassType> {

	private static final String ERROR_MESSAGE = "Referencer must run successfully before this task!!! ";
	
	final ReferencedClassTypeVisitor owner;

	ReferencedClassTypeStateVisitor(final ReferencedClassTypeVisitor classTypeVisitor) {
		this.owner = classTypeVisitor;
	}

	@Override
	public ClassType handle(final ByNameState byName) {
		throw new ASTException(ERROR_MESSAGE + byName);
	}

	@Override
	public ClassType handle(final InvalidState invalidTypeReference) {
		throw new ASTException(ERROR_MESSAGE + invalidTypeReference.getName());
	}

	@Override
	public ClassType handle(final ByReferenceState byType) {
		// Going back through HelperUtils lets proxy chains unwind, e.g. proxy to proxy to
		// ClassType returns that ClassType; a BaseType or CompositeType at the end throws.
		return HelperUtils.getReferencedClassType(byType.getTarget());
	}

}
