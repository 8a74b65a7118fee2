/*
 * Stateless marker for a type or attribute that has no database ID yet. Each accept method hands
 * it to the visitor's not-set overload, so behaviour for this case lives in the visitors.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitor;
import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitorReturnException;

/**
 * No database ID has been assigned yet.
 */
public final class DatabaseIDNotSetState implements DatabaseIDState {

	private static final long serialVersionUID = -4017834455232452436L;

	@Override
	public void accept(final DatabaseIDStateVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(final DatabaseIDStateVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final DatabaseIDStateVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}
}
