package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.DatabaseIDState;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturnException;

import java.io.Serializable;

/**
 * State of a {@link TypeProxy}: by name as parsed, by reference once the referencer found the
 * type, or invalid if it found none.
 */
public interface TypeProxyState extends Serializable, Comparable<TypeProxyState> {

	public String getTypeString();

	/**
	 * Four accept variants let a visitor return a value, throw a checked exception, do both, or do
	 * neither.
	 */
	public void accept(TypeProxyStateVisitor v);

	public <X> X accept(TypeProxyStateVisitorReturn<X> v);

	public <Y extends Exception> void accept(TypeProxyStateVisitorException<Y> v) throws Y;

	public <X, Y extends Exception> X accept(TypeProxyStateVisitorReturnException<X, Y> v) throws Y;

	/**
	 * Compared and serialized together with the proxy it belongs to.
	 */
	public DatabaseIDState getTypeId();

	public void setTypeId(DatabaseIDState typeId);
}
