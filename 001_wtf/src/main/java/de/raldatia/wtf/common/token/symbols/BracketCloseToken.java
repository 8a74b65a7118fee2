/*
 * Models one ")" symbol at a source position. It is built via create, and its kind is checked
 * through isBracketCloseToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class BracketCloseToken extends SymbolToken
{

	private static final long serialVersionUID = 2261991508621064498L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 879234;

	/**
	 * Private, so create is the single factory. It hands the BRACKETCLOSE text and the position to
	 * the base.
	 */
	private BracketCloseToken(final Position position)
	{
		super(position, SymbolConstants.BRACKETCLOSE);
	}

	public static BracketCloseToken create(final Position position)
	{
		return new BracketCloseToken(position);
	}

	@Override
	public boolean isBracketCloseToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Only the kind is compared here: any token whose isBracketCloseToken is true matches,
		// wherever it sits.
		return t.isBracketCloseToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.BRACKETCLOSE;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Fixed for all instances of this class, so it ignores the position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
