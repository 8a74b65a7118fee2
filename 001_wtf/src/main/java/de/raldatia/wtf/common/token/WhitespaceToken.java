/*
 * A token holding a run of whitespace text. Unlike its siblings, this class is not final and has a
 * protected constructor. Equality combines the text with the Position through Token's template
 * methods.
 */
package de.raldatia.wtf.common.token;

public class WhitespaceToken extends MultiCharToken {
	
	private static final long serialVersionUID = 7922055796052935145L;

	protected WhitespaceToken(String whitespace, Position position) {
		super(whitespace, position);
	}
	
	public static WhitespaceToken create(String whitespace, Position position){
		return new WhitespaceToken(whitespace, position);
	}

	@Override
	public boolean isWhitespaceToken() {
		return true;
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Uses instanceof rather than isWhitespaceToken, so an instance of a subclass also matches
		// when its text is equal.
		if (t instanceof WhitespaceToken) {
			final WhitespaceToken ct = (WhitespaceToken) t;
			return getWhitespace().equals(ct.getWhitespace());
		}
		return false;
	}

	public String getWhitespace() {
		return this.getTokenString();
	}

	@Override
	protected int hashCodeTemplate() {
		// Hashes the text only, matching equalsTemplate; Token.hashCode adds the position.
		return this.getWhitespace().hashCode();
	}

}
