/*
 * Models one ":" symbol at a source position. It is built only through create, and its kind is
 * reported by isColonToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class ColonToken extends SymbolToken
{

	private static final long serialVersionUID = -7996491532237820338L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 217234;

	/**
	 * Private, so create is the only entry point. The COLON text and the position go to the base.
	 */
	private ColonToken(final Position position)
	{
		super(position, SymbolConstants.COLON);
	}

	public static ColonToken create(final Position position)
	{
		return new ColonToken(position);
	}

	@Override
	public boolean isColonToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Judges a match by kind alone: a token whose isColonToken returns true matches,
		// regardless of position.
		return t.isColonToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.COLON;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// One value for every colon instance.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
