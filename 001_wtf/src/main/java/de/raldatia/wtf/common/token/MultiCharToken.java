/*
 * Base for tokens backed by a text string. Both length and string representation come from that
 * string, so a token with text "abc" reports length 3 and prints abc inside toString.
 */
package de.raldatia.wtf.common.token;

public abstract class MultiCharToken extends Token {
	private static final long	serialVersionUID	= -7790580991639162261L;
	
	private final String		tokenString;
	
	protected MultiCharToken(final String tokenString, final Position position) {
		super(position);
		this.tokenString = tokenString;
	}
	
	@Override
	public int getLength() {
		return getTokenString().length();
	}
	
	public String getTokenString() {
		return this.tokenString;
	}
	
	@Override
	public String stringRepresentation() {
		return this.getTokenString();
	}
	
}
