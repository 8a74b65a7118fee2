/*
 * Models the abstract modifier on a class. Every instance equals every other regardless of its
 * tokens, and all of them share one fixed hash, so repeated abstract markers count as duplicates
 * in hashed collections. Both accepts pass the visitor's result straight back to the caller, and
 * toString gives the keyword text.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

/**
 * The modifier abstract.
 *
 */
public final class ClassModifierAbstract extends ClassModifier {
	
	private static final long serialVersionUID = 6246401567888957022L;
	private static final int HASHCODE_CONSTANT = 23092389;

	private ClassModifierAbstract(final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
	}

	/**
	 * Creates a new abstract modifier.
	 */
	public static ClassModifierAbstract create(final Token firstToken, final Token lastToken) {
		return new ClassModifierAbstract(firstToken, lastToken);
	}
	
	/**
	 * The single-token form leaves the last token null, for a modifier written as one token.
	 */
	public static ClassModifierAbstract create(final Token firstToken) {
		return new ClassModifierAbstract(firstToken, null);
	}	
	
	@Override
	public boolean equals(final Object o) {
		// Tokens are ignored, so modifiers from different source positions compare equal; the
		// constant hash below keeps hashing consistent with that.
		return o instanceof ClassModifierAbstract;
	}
	
	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}
	
	@Override
	public String toString() {
		return "abstract";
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
