/*
 * Holds a constructor reference as parsed, before it is resolved: the type to construct and the
 * ordered parameter types. Equality and hashing use both fields. toString renders the call form
 * back from them. The four accept methods route each visitor kind to its handle overload for this
 * state, so callers branch on the state without instanceof checks.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturnException;
import de.raldatia.wtf.common.constants.parser.AstDescriptionConstants;

import java.util.Iterator;
import java.util.List;

/**
 * The parsed form of a constructor reference such as "A(Integer)": the type whose constructor is
 * called and the types of the arguments, in order.
 */
public final class ConstructorByTypeAndSignatureState implements ConstructorReferenceState {

	/**
	 * The constructed type; ConstructorReference.create also takes the token span of a reference
	 * in this state from it.
	 */
	private final Type type;

	/**
	 * Stored as given, not copied, so later changes to the caller's list show here and alter
	 * equals and hashCode.
	 */
	private final List<Type> paramTypes;

	private ConstructorByTypeAndSignatureState(final Type type, final List<Type> paramTypes) {
		this.type = type;
		this.paramTypes = paramTypes;
	}

	public static ConstructorByTypeAndSignatureState create(final Type type, final List<Type> paramTypes) {
		return new ConstructorByTypeAndSignatureState(type, paramTypes);
	}

	public Type getType() {
		return this.type;
	}

	public List<Type> getParamTypes() {
		return this.paramTypes;
	}

	/**
	 * Equal type and pairwise equal parameter types in order.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof ConstructorByTypeAndSignatureState) {
			final ConstructorByTypeAndSignatureState other = (ConstructorByTypeAndSignatureState) o;
			// List.equals compares element by element in order, so (Integer,String) and
			// (String,Integer) are different signatures.
			return this.type.equals(other.getType()) && this.paramTypes.equals(other.getParamTypes());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR of the two field hashes; consistent with equals because both use exactly these
		// fields.
		return this.type.hashCode() ^ this.paramTypes.hashCode();
	}

	/**
	 * Gives the type followed by the parameter types in parentheses, e.g. "A(Integer,String)".
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		result.append(this.type).append(AstDescriptionConstants.BRACKET_OPEN_TOKEN);
		final Iterator<Type> iterator = this.paramTypes.iterator();
		while (iterator.hasNext()) {
			result.append(iterator.next());
			// The comma is appended only when another element follows, so no parameters give "A()"
			// and one gives "A(Integer)", with no trailing comma.
			if (iterator.hasNext()) {
				result.append(AstDescriptionConstants.COMMA_TOKEN);
			}
		}
		result.append(AstDescriptionConstants.BRACKET_CLOSE_TOKEN);
		return result.toString();
	}

	/**
	 * Double dispatch: each overload selects the visitor's handle method for this state.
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
