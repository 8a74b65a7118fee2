/*
 * Provides the shared base for named, non-composite types, with equality and hashing based only on
 * the type name. The four general type-visitor accepts all call the visitor's AtomicType handler.
 * Subclasses implement the four atomic-visitor accepts so that handler can dispatch a second time
 * to the concrete kind. Standardizing returns the same instance, and an atomic type is never
 * reported as a thrown type.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturnException;
import de.raldatia.wtf.common.exception.parser.SumIsAnythingException;
import de.raldatia.wtf.common.token.Token;

import java.util.List;

/**
 * superclass for all atomic types
 *
 */
public abstract class AtomicType extends RealType {

	private static final long serialVersionUID = 4813520984560358830L;
	/**
	 * Equality and hashing use this name alone, so two atomic types with equal names compare equal
	 * whatever their tokens or super types.
	 */
	private final Name typeName;

	protected AtomicType(final Name typeName, final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
		this.typeName = typeName;
	}

	protected AtomicType(final Name typeName, final Token firstToken, final Token lastToken, final List<Type> superTypes) {
		super(firstToken, lastToken, superTypes);
		this.typeName = typeName;
	}

	@Override
	public boolean equals(final Object o) {
		// The proxy is asked to compare itself with this type, so equality against a TypeProxy is
		// decided by the proxy rather than by name.
		if (o instanceof TypeProxy) {
			return o.equals(this);
		} else if (o instanceof AtomicType) {
			final AtomicType simpleType = (AtomicType) o;
			// The concrete atomic subclass is not checked here; BaseType narrows equality to its
			// own class on top of this result.
			return this.typeName.equals(simpleType.getTypeName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashing only the name keeps the hash consistent with the name-based equality above.
		return this.typeName.hashCode();
	}

	public Name getTypeName() {
		return this.typeName;
	}

	@Override
	public void accept(final TypeVisitor v) {
		// Here this has the static type AtomicType, so the AtomicType handler is chosen, and the
		// visitor can then use the atomic accepts below to tell the concrete kinds apart.
		v.handle(this);
	}

	@Override
	public <X> X accept(final TypeVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final TypeVisitorException<X> v) throws X {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final TypeVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}

	/**
	 * This is the second dispatch step, in which a concrete subclass calls the visitor handler for
	 * its own kind, as BaseType does.
	 */
	public abstract void accept(AtomicTypeVisitor visitor);

	public abstract <Y extends Exception> void accept(AtomicTypeVisitorException<Y> visitor) throws Y;

	public abstract <X> X accept(AtomicTypeVisitorReturn<X> visitor);

	public abstract <X, Y extends Exception> X accept(AtomicTypeVisitorReturnException<X, Y> visitor) throws Y;

	@Override
	public Type standardize() throws SumIsAnythingException {
		// An atomic type is already in standard form, so no new object is built and the declared
		// exception is not raised here.
		return this;
	}

	@Override
	public boolean isThrownType() {
		return false;
	}

}
