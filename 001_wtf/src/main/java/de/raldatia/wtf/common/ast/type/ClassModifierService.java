/*
 * Models the service modifier on a class. Every instance equals every other regardless of its
 * tokens, and all of them share one fixed hash, so repeated service markers count as duplicates in
 * hashed collections. Both accepts pass the visitor's result straight back to the caller, and
 * toString gives the keyword text.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

/**
 * The modifier service.
 *
 */
public final class ClassModifierService extends ClassModifier {
	
	private static final long serialVersionUID = -1793433546323869367L;
	private static final int HASHCODE_CONSTANT = 293490;

	private ClassModifierService(final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
	}

	/**
	 * Creates a new service modifier.
	 */
	public static ClassModifierService create(final Token firstToken, final Token lastToken) {
		return new ClassModifierService(firstToken, lastToken);
	}
	
	/**
	 * The single-token form leaves the last token null, for a modifier written as one token.
	 */
	public static ClassModifierService create(final Token firstToken) {
		return new ClassModifierService(firstToken, null);
	}	
	
	@Override
	public boolean equals(final Object o) {
		// Tokens are ignored, so modifiers from different source positions compare equal; the
		// constant hash below keeps hashing consistent with that.
		return o instanceof ClassModifierService;
	}
	
	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}
	
	@Override
	public String toString() {
		return "service";
	}

	@Override
	public boolean accept(final ClassModifierVisitor visitor) {
		return visitor.handle(this);
	}

	@Override
	public <X> X accept(final ClassModifierVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}
}
