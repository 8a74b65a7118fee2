package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.DatabaseIDState;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturnException;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.walker.walker.HelperUtils;

import java.util.List;

/**
 * A reference to a named type. The parser creates it by name; the referencer then sets it to the
 * type found, or to an invalid state. Equality, text and database ID come from the state;
 * supertypes and the supertype relation come from the target.
 */
public final class TypeProxy extends Type {

	private static final long serialVersionUID = -1683466633930584015L;

	private TypeProxyState state;

	/**
	 * Kept on the proxy itself, apart from any prototype of the target.
	 */
	private Type prototype;

	private TypeProxy(final Token firstToken, final TypeProxyState state, final Token lastToken) {
		super(firstToken, lastToken);
		this.state = state;
	}

	/**
	 * The last token is left null.
	 */
	public static TypeProxy create(final Token firstToken, final TypeProxyState state) {
		return new TypeProxy(firstToken, state, null);
	}

	public static TypeProxy create(final Token firstToken, final TypeProxyState state, final Token lastToken) {
		return new TypeProxy(firstToken, state, lastToken);
	}

	public TypeProxyState getState() {
		return this.state;
	}

	public void setState(final TypeProxyState state) {
		this.state = state;
	}

	/**
	 * The referenced type; throws ASTException unless the proxy is by reference.
	 */
	public Type getTarget() {
		return HelperUtils.getTargetType(this);
	}

	/**
	 * True if this proxy equals the given type or refers to a type equal to it.
	 */
	public boolean equalsOrTargetEquals(final Type type) {
		// A proxy with no target returns null below, so only this first test can succeed for it.
		if (this.equals(type)) {
			return true;
		}
		final Type target = HelperUtils.tryGetTargetType(this);
		return target != null && target.equals(type);
	}

	/**
	 * Two proxies are equal when their states are; a proxy by reference also equals a type equal
	 * to its target. Tokens are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof TypeProxy) {
			return this.state.equals(((TypeProxy) o).getState());
		}
		if (o instanceof Type) {
			// For a type that is not a proxy, the state decides whether it matches.
			return this.state.equals(o);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Only the state goes in, as in equals, so that proxies with equal states hash alike.
		return this.state.hashCode();
	}

	@Override
	public String toString() {
		return this.state.toString();
	}

	@Override
	public String getTypeString() {
		return this.state.getTypeString();
	}

	@Override
	public void accept(final TypeVisitor v) {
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
	 * Ordering: proxies come before all other types. The states order in reverse (by-name states
	 * by descending name, by-reference states by descending target), so two proxies are compared
	 * the other way round, which sorts them by ascending name or target.
	 */
	@Override
	public int compareTo(final Type o) {
		return o.accept(new TypeVisitorReturn<Integer>() {

			@Override
			public Integer handle(final AtomicType atomicType) {
				// Negative against every non-proxy type, so proxies sort first. Those types all
				// return 1 against a proxy, so both sides agree.
				return -1;
			}

			@Override
			public Integer handle(final CompositeType compositeType) {
				return -1;
			}

			@Override
			public Integer handle(final TypeProxy typeProxy) {
				// The argument's state is the receiver here. Swapping it back would sort proxies
				// by descending name or target.
				return typeProxy.getState().compareTo(TypeProxy.this.getState());
			}
		});
	}

	/**
	 * A proxy not yet referenced is the supertype of nothing.
	 */
	@Override
	public boolean isSupertypeOf(final Type type) {
		final Type target = HelperUtils.tryGetTargetType(this);
		return target != null && target.isSupertypeOf(type);
	}

	/**
	 * A reference is already in standard form; its target is standardized where it is declared.
	 */
	@Override
	public Type standardize() {
		return this;
	}

	@Override
	public boolean isThrownType() {
		return false;
	}

	/**
	 * The supertypes of the target; throws ASTException unless the proxy is by reference.
	 */
	@Override
	public List<Type> getSuperTypes() {
		// getTarget throws before any supertype is read if the proxy is not by reference.
		return this.getTarget().getSuperTypes();
	}

	/**
	 * A proxy keeps its own prototype, which is the proxy itself once prototypes are made.
	 */
	@Override
	public Type getPrototype() {
		return this.prototype;
	}

	@Override
	public void setPrototype(final Type prototype) {
		this.prototype = prototype;
	}

	@Override
	public DatabaseIDState getTypeId() {
		// The ID is read from the current state, so after setState it is whatever the new state
		// holds.
		return this.state.getTypeId();
	}

	@Override
	public void setTypeId(final DatabaseIDState typeId) {
		this.state.setTypeId(typeId);
	}
}
