/*
 * Models one two-character "[[" symbol at a source position. It is made only by create, and its
 * kind is identified through isDoubleSquareBracketOpenToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class DoubleSquareBracketOpenToken extends SymbolToken
{

	private static final long serialVersionUID = -3107058962840662439L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 563476;

	/**
	 * Private, so create is the only factory. The two-character DOUBLESQUAREBRACKETOPEN text is
	 * passed to the base with the position.
	 */
	private DoubleSquareBracketOpenToken(final Position position)
	{
		super(position, SymbolConstants.DOUBLESQUAREBRACKETOPEN);
	}

	public static DoubleSquareBracketOpenToken create(final Position position)
	{
		return new DoubleSquareBracketOpenToken(position);
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Tests the kind flag only, so a single "[" token does not match.
		return t.isDoubleSquareBracketOpenToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.DOUBLESQUAREBRACKETOPEN;
	}

	@Override
	public boolean isDoubleSquareBracketOpenToken()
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
