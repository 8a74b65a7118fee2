/*
 * Turns any Type into the type it names. Atomic and composite types are returned unchanged, and a
 * TypeProxy yields its bound target via ReferencedTypeStateVisitor, failing if it is unbound.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;

class ReferencedTypeVisitor implements TypeVisitorReturn<Type> {

	@Override
	public Type handle(final AtomicType atomicType) {
		return atomicType;
	}

	@Override
	public Type handle(final CompositeType compositeType) {
		return compositeType;
	}

	@Override
	public Type handle(final TypeProxy typeProxy) {
		// Only one level of proxy is resolved here.
		return typeProxy.getState().accept(new ReferencedTypeStateVisitor(this));
	}

}
