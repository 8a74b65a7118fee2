/*
 * Abstract base for all tokens. It stores an immutable Position and a family of kind predicates
 * that all return false here; subclasses override the ones describing them, and callers test a
 * predicate before casting. equals and hashCode are template methods: this class handles the
 * position, and equalsTemplate and hashCodeTemplate supply the kind-specific part. Subclasses also
 * provide the length and the text that toString shows.
 */
package de.raldatia.wtf.common.token;

import java.io.Serializable;

public abstract class Token implements Serializable {
	private static final long	serialVersionUID	= 6143241438846758818L;
	
	private final Position		position;
	
	protected Token(final Position position) {
		this.position = position;
	}
	
	/**
	 * Every predicate defaults to false. The equalsTemplate implementations rely on a true answer
	 * here meaning the matching concrete class before they cast.
	 */
	public boolean isKeywordToken() {
		return false;
	}
	
	public boolean isClassToken() {
		return false;
	}
	
	public boolean isGroupToken() {
		return false;
	}
	
	public boolean isClassModifierToken() {
		return false;
	}
	
	public boolean isOperationToken() {
		return false;
	}
	
	public boolean isOperationModifierToken() {
		return false;
	}
	
	public boolean isAbstractOperationToken() {
		return false;
	}
	
	public boolean isAbstractModifierToken() {
		return false;
	}
	
	public boolean isAttributeModifierToken() {
		return false;
	}
	
	public boolean isPriorModifierToken() {
		return false;
	}
	
	public boolean isCommentToken() {
		return false;
	}
	
	public boolean isInvalidToken() {
		return false;
	}
	
	public boolean isIdentifierToken() {
		return false;
	}
	
	public boolean isEndToken() {
		return false;
	}
	
	public boolean isSymbolToken() {
		return false;
	}
	
	public boolean isAsteriskToken() {
		return false;
	}
	
	public boolean isSemicolonToken() {
		return false;
	}
	
	public boolean isCurlyBracketOpenToken() {
		return false;
	}
	
	public boolean isCurlyBracketCloseToken() {
		return false;
	}
	
	public boolean isPlusSymbolToken() {
		return false;
	}
	
	public boolean isColonToken() {
		return false;
	}
	
	public boolean isGreaterSymbolToken() {
		return false;
	}
	
	public boolean isEqualToken() {
		return false;
	}
	
	public boolean isSquareBracketOpenToken() {
		return false;
	}
	
	public boolean isSquareBracketCloseToken() {
		return false;
	}
	
	public boolean isWhitespaceToken() {
		return false;
	}
	
	public boolean isExceptionToken() {
		return false;
	}
	
	public boolean isFindableToken() {
		return false;
	}
	
	public boolean isTransientToken() {
		return false;
	}
	
	public boolean isServiceToken() {
		return false;
	}
	
	public boolean isHyphenToken() {
		return false;
	}

	public boolean isPipeToken() {
		return false;
	}
	
	public boolean isBracketOpenToken() {
		return false;
	}
	
	public boolean isBracketCloseToken() {
		return false;
	}
	
	public boolean isCommaToken() {
		return false;
	}
	
	public boolean isMutableToken() {
		return false;
	}
	
	public boolean isVisitableToken() {
		return false;
	}
	
	public boolean isSymmetricToken() {
		return false;
	}
	
	public boolean isDoubleSquareBracketOpenToken() {
		return false;
	}
	
	public boolean isDoubleSquareBracketCloseToken() {
		return false;
	}
	
	public boolean isArrowToken() {
		return false;
	}

	public boolean isExclamationToken() {
		return false;
	}
	
	/**
	 * Length of the token's text. MultiCharToken returns the string length and EndToken returns 0.
	 */
	public abstract int getLength();
	
	
	@Override
	public boolean equals(final Object o) {
		if (o instanceof Token) {
			final Token t = (Token) o;
			// Position and subclass check must both hold, so tokens with the same text at
			// different places are never equal.
			if (t.getPosition().equals(this.getPosition()) && this.equalsTemplate(t)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals as long as equal template results imply equal template hashes,
		// because equal tokens already share a Position.
		return this.getPosition().hashCode() ^ this.hashCodeTemplate();
	}
	
	
	/**
	 * Receives any Token. Implementations must verify the kind before casting and compare only
	 * their own content.
	 */
	protected abstract boolean equalsTemplate(Token t);
	
	protected abstract int hashCodeTemplate();
	
	
	public abstract String stringRepresentation();
	
	@Override
	public String toString() {
		// Example: an IdentifierToken with text foo prints as IdentifierToken[foo] at
		// [FilePath:...,LineNumber:...,ColumnNumber:...,Position:...].
		return new StringBuilder(this.getClass().getSimpleName()).append("[").append(this.stringRepresentation()).append("]").append(
		" at ").append(this.getPosition()).toString();
	}
	
	public Position getPosition() {
		return this.position;
	}
	
}
