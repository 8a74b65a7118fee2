/*
 * Models the visitable modifier on a class. Every instance equals every other regardless of its
 * tokens, and all of them share one fixed hash, so repeated visitable markers count as duplicates
 * in hashed collections. Both accepts return the visitor's result unchanged.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

public final class ClassModifierVisitable extends ClassModifier {
	
	private static final long serialVersionUID = 3480358484833493909L;
	private static final int HASHCODE_CONSTANT = 536835;

	private ClassModifierVisitable(Token firstToken, Token lastToken) {
		super(firstToken, lastToken);
	}

	@Override
	public String toString() {
		return "visitable";
	}
	
	@Override
	public boolean equals(Object o) {
		// Tokens are ignored, so modifiers from different source positions compare equal, and the
		// constant hash keeps hashing consistent with that.
		return o instanceof ClassModifierVisitable;
	}
	
	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}

	public static ClassModifierVisitable create(Token firstToken, Token lastToken) {
		return new ClassModifierVisitable(firstToken, lastToken);
	}

	/**
	 * The single-token form leaves the last token null, for a modifier written as one token.
	 */
	public static ClassModifierVisitable create(Token firstToken) {
		return new ClassModifierVisitable(firstToken, null);
	}

	@Override
	public boolean accept(ClassModifierVisitor visitor) {
		return visitor.handle(this);
	}

	@Override
	public <X> X accept(ClassModifierVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}
}
