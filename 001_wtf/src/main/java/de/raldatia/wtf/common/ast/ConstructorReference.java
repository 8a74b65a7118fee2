package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturn;
import de.raldatia.wtf.common.token.Token;

/**
 * A call of a super constructor inside a constructor, e.g. "A(Integer)" in "(i:Integer) =
 * A(Integer);". Its state changes from by type and signature to by reference when the referencer
 * finds the constructor.
 */
public final class ConstructorReference extends SyntaxObject {

	private static final long serialVersionUID = 7311040436426566006L;

	/**
	 * Not final: setState replaces it once the constructor is found. Equality and hash follow the
	 * state, so do not change it while the reference is in a hash set.
	 */
	private ConstructorReferenceState state;

	private ConstructorReference(final ConstructorReferenceState state, final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
		this.state = state;
	}

	/**
	 * The token span is taken from the referenced type of a state by type and signature, and from
	 * the referenced constructor of a state by reference; an invalid state gives none.
	 */
	public static ConstructorReference create(final ConstructorReferenceState state) {
		final SyntaxObjectInterface span = state.accept(new ConstructorReferenceStateVisitorReturn<SyntaxObjectInterface>() {

			@Override
			public SyntaxObjectInterface handle(final ConstructorByTypeAndSignatureState byTypeAndSignature) {
				return byTypeAndSignature.getType();
			}

			@Override
			public SyntaxObjectInterface handle(final ConstructorInvalidState invalid) {
				// An invalid state has no source span, so both tokens of the new reference are
				// null.
				return SyntaxObjectConcret.create(null, null);
			}

			@Override
			public SyntaxObjectInterface handle(final ConstructorByReferenceState byReference) {
				return byReference.getTarget();
			}
		});
		// Tokens are taken once here; a later setState does not update them.
		return new ConstructorReference(state, span.getFirstToken(), span.getLastToken());
	}

	public ConstructorReferenceState getState() {
		return this.state;
	}

	public void setState(final ConstructorReferenceState state) {
		this.state = state;
	}

	/**
	 * Equal references have equal states; tokens are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof ConstructorReference) {
			return this.state.equals(((ConstructorReference) o).getState());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.state.hashCode();
	}

	@Override
	public String toString() {
		return this.state.toString();
	}
}
