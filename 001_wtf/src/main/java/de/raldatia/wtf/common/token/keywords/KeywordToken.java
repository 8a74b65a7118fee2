/*
 * Abstract base of the keyword tokens here, making isKeywordToken true for every subclass; it adds
 * no state and only passes the position on to Token.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public abstract class KeywordToken extends Token {
	
	private static final long serialVersionUID = 5967366273656660506L;

	protected KeywordToken(Position position) {
		super(position);
	}

	@Override
	public boolean isKeywordToken() {
		return true;
	}
	
}
