package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitor;
import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.DatabaseIDStateVisitorReturnException;

import java.io.Serializable;

/**
 * The database ID of a type or attribute: not set yet, or set.
 */
public interface DatabaseIDState extends Serializable {

	/**
	 * Extends Serializable, so every implementation must be serializable, and each fixes its own
	 * serialVersionUID.
	 */
	public void accept(DatabaseIDStateVisitor v);

	public <X> X accept(DatabaseIDStateVisitorReturn<X> v);

	public <X, Y extends Exception> X accept(DatabaseIDStateVisitorReturnException<X, Y> v) throws Y;
}
