package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturnException;

/**
 * State of a {@link ConstructorReference}: by type and signature as parsed, by reference once the
 * constructor is found, or invalid.
 */
public interface ConstructorReferenceState {

	/**
	 * Four accept variants: with or without a result, and with or without a checked exception of
	 * type Y. Each state calls the handle overload for its own class.
	 */
	public void accept(ConstructorReferenceStateVisitor v);

	public <X> X accept(ConstructorReferenceStateVisitorReturn<X> v);

	public <Y extends Exception> void accept(ConstructorReferenceStateVisitorException<Y> v) throws Y;

	public <X, Y extends Exception> X accept(ConstructorReferenceStateVisitorReturnException<X, Y> v) throws Y;
}
