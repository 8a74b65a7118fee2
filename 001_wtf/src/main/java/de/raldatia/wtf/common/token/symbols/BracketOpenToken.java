/*
 * Models one "(" symbol at a source position. It is built via create, and its kind is checked
 * through isBracketOpenToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class BracketOpenToken extends SymbolToken
{

	private static final long serialVersionUID = -8266165786396105859L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 879234;

	/**
	 * Private, so create is the single factory. It hands the BRACKETOPEN text and the position to
	 * the base.
	 */
	private BracketOpenToken(final Position position)
	{
		super(position, SymbolConstants.BRACKETOPEN);
	}

	public static BracketOpenToken create(final Position position)
	{
		return new BracketOpenToken(position);
	}

	@Override
	public boolean isBracketOpenToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Only the kind is compared here: any token whose isBracketOpenToken is true matches,
		// wherever it sits.
		return t.isBracketOpenToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.BRACKETOPEN;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Fixed for all instances of this class, so it ignores the position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}
}
