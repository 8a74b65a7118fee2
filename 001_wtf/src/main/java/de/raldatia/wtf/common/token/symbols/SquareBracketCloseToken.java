/*
 * Models one single-character "]" symbol at a source position. It is built only through create,
 * and its kind is reported by isSquareBracketCloseToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class SquareBracketCloseToken extends SymbolToken
{

	private static final long serialVersionUID = -8629079034689567533L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 8273234;

	/**
	 * Private, so create is the only entry. The one-character SQUAREBRACKETCLOSE text goes to the
	 * base with the position.
	 */
	private SquareBracketCloseToken(final Position position)
	{
		super(position, SymbolConstants.SQUAREBRACKETCLOSE);
	}

	public static SquareBracketCloseToken create(final Position position)
	{
		return new SquareBracketCloseToken(position);
	}

	@Override
	public boolean isSquareBracketCloseToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Tests the kind flag only, so a double "]]" token does not match.
		return t.isSquareBracketCloseToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.SQUAREBRACKETCLOSE;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Same value for all instances of this class.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
