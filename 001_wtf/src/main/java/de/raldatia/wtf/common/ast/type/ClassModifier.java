/*
 * Provides the common base for class modifiers in the syntax tree. Each modifier keeps its source
 * token span and must implement two visitor accepts: one returns the visitor's boolean result and
 * the other a value of the visitor's chosen type.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.SyntaxObject;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

/**
 * modifiers for classes
 *
 */
public abstract class ClassModifier extends SyntaxObject {

	private static final long serialVersionUID = -1348944335686356604L;
	
	protected ClassModifier(final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
	}
	
	public abstract boolean accept(final ClassModifierVisitor visitor);
	
	public abstract <X> X accept(final ClassModifierVisitorReturn<X> visitor);

}
