/*
 * Marks a constructor reference that matches no constructor; it carries no data. Its four accept
 * methods pass it to the matching handle overload of each visitor kind.
 * ConstructorReference.create maps it to a span whose first and last tokens are both null.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturnException;

/**
 * State of a constructor reference that matches no constructor.
 */
public final class ConstructorInvalidState implements ConstructorReferenceState {

	/**
	 * equals is not overridden, so two invalid states are equal only when they are the same
	 * object.
	 */
	@Override
	public void accept(final ConstructorReferenceStateVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(final ConstructorReferenceStateVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final ConstructorReferenceStateVisitorException<Y> v) throws Y {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final ConstructorReferenceStateVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}
}
