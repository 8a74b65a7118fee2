/*
 * Reduces any Type to an AtomicType. Atomic types pass through and composite types throw an
 * ASTException. A TypeProxy is resolved through its state by ReferencedAtomicTypeStateVisitor,
 * which recurses via HelperUtils.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;

class ReferencedAtomicTypeVisitor implements TypeVisitorReturn<AtomicType> {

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
		// A new state visitor is built for each proxy, with this visitor as its owner.
		return typeProxy.getState().accept(new ReferencedAtomicTypeStateVisitor(this));
	}

}
