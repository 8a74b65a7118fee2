/*
 * Models the transient modifier on a class. Every instance equals every other regardless of its
 * tokens, and all of them share one fixed hash, so repeated transient markers count as duplicates
 * in hashed collections. Both accepts pass the visitor's result straight back to the caller, and
 * toString gives the keyword text.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

/**
 * The modifier transient.
 *
 */
public final class ClassModifierTransient extends ClassModifier {
	
	private static final long serialVersionUID = 9149195615801922290L;
	private static final int HASHCODE_CONSTANT = 8934798;

	private ClassModifierTransient(final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
	}

	/**
	 * Creates a new transient modifier.
	 */
	public static ClassModifierTransient create(final Token firstToken, final Token lastToken) {
		return new ClassModifierTransient(firstToken, lastToken);
	}
	
	/**
	 * The single-token form leaves the last token null, for a modifier written as one token.
	 */
	public static ClassModifierTransient create(final Token firstToken) {
		return new ClassModifierTransient(firstToken, null);
	}	

	@Override
	public boolean equals(final Object o) {
		// Tokens are ignored, so modifiers from different source positions compare equal; the
		// constant hash below keeps hashing consistent with that.
		return o instanceof ClassModifierTransient;
	}
	
	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}
	
	@Override
	public String toString() {
		return "transient";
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
