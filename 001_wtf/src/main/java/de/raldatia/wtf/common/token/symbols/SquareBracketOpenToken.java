/*
 * Models one single-character "[" symbol at a source position. It is built only through create,
 * and its kind is reported by isSquareBracketOpenToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class SquareBracketOpenToken extends SymbolToken
{

	private static final long serialVersionUID = 6989343494151304597L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 563623;

	/**
	 * Private, so create is the only entry. The one-character SQUAREBRACKETOPEN text goes to the
	 * base with the position.
	 */
	private SquareBracketOpenToken(final Position position)
	{
		super(position, SymbolConstants.SQUAREBRACKETOPEN);
	}

	public static SquareBracketOpenToken create(final Position position)
	{
		return new SquareBracketOpenToken(position);
	}

	@Override
	public boolean isSquareBracketOpenToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Tests the kind flag only, so a double "[[" token does not match.
		return t.isSquareBracketOpenToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.SQUAREBRACKETOPEN;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Same value for all instances of this class.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
