/*
 * Marks that a database ID has been assigned, though this class holds no ID value itself. The
 * accept methods dispatch it to the set-state overload of each of the three visitor kinds.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitor;
import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitorReturnException;

/**
 * A database ID has been assigned to the type or attribute.
 */
public final class DatabaseIDSetState implements DatabaseIDState {

	private static final long serialVersionUID = 2697797566862407012L;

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
