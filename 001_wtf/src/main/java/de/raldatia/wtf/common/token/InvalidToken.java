/*
 * Holds a piece of input flagged through isInvalidToken, made from either a single char or a
 * string. Equality requires an InvalidToken with the same text at the same Position, and the hash
 * comes from the text combined with the position.
 */
package de.raldatia.wtf.common.token;

public final class InvalidToken extends MultiCharToken {
	private static final long	serialVersionUID	= -8125327670667747456L;
	
	private InvalidToken(final String invalidString, final Position position) {
		super(invalidString, position);
	}
	
	public static InvalidToken create(final char invalidChar, final Position position) {
		// The char is wrapped as a one-character string, so getLength returns 1 for tokens made by
		// this overload.
		return new InvalidToken(Character.toString(invalidChar), position);
	}

	public static InvalidToken create(final String invalidString, final Position position) {
		return new InvalidToken(invalidString, position);
	}
	
	@Override
	public boolean isInvalidToken() {
		return true;
	}
	
	public String getInvalidString() {
		return getTokenString();
	}
	
	@Override
	protected boolean equalsTemplate(final Token t) {
		if (t.isInvalidToken()) {
			final InvalidToken i = (InvalidToken) t;
			// The cast is reached only after isInvalidToken is true. The comparison is
			// case-sensitive String equality.
			return i.getInvalidString().equals(this.getInvalidString());
		} else {
			return false;
		}
	}
	
	@Override
	protected int hashCodeTemplate() {
		return this.getInvalidString().hashCode();
	}
	
	@Override
	public boolean equals(final Object o) {
		// Keeps other types out before Token.equals checks the position and calls equalsTemplate.
		if (o instanceof InvalidToken) {
			return super.equals(o);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}
