/*
 * Models one two-character "]]" symbol at a source position. It is made only by create, and its
 * kind is identified through isDoubleSquareBracketCloseToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class DoubleSquareBracketCloseToken extends SymbolToken
{

	private static final long serialVersionUID = 6116872801951301752L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 8075647;

	/**
	 * Private, so create is the only factory. The two-character DOUBLESQUAREBRACKETCLOSE text is
	 * passed to the base with the position.
	 */
	private DoubleSquareBracketCloseToken(final Position position)
	{
		super(position, SymbolConstants.DOUBLESQUAREBRACKETCLOSE);
	}

	public static DoubleSquareBracketCloseToken create(final Position position)
	{
		return new DoubleSquareBracketCloseToken(position);
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Tests the kind flag only, so a single "]" token does not match.
		return t.isDoubleSquareBracketCloseToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.DOUBLESQUAREBRACKETCLOSE;
	}

	@Override
	public boolean isDoubleSquareBracketCloseToken()
	{
		return true;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Constant shared by every instance of this class.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
