/*
 * Models one "," symbol at a source position. It is built only through create, and its kind is
 * reported by isCommaToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class CommaToken extends SymbolToken
{

	private static final long serialVersionUID = -2882344445175813355L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 127612;

	/**
	 * Private, so create is the only entry point. The COMMA text and the position go to the base.
	 */
	private CommaToken(final Position position)
	{
		super(position, SymbolConstants.COMMA);
	}

	public static CommaToken create(final Position position)
	{
		return new CommaToken(position);
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Judges a match by kind alone: a token whose isCommaToken returns true matches,
		// regardless of position.
		return t.isCommaToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.COMMA;
	}

	@Override
	public boolean isCommaToken()
	{
		return true;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// One value for every comma instance.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
