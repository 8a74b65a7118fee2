/*
 * Models one "!" symbol at a source position. It is built only through create, and its kind is
 * reported by isExclamationToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class ExclamationToken extends SymbolToken
{

	private static final int HASHCODE_TEMPLATE_CONSTANT = 9836623;

	/**
	 * Private, so create is the only way in. The EXCLAMATION text goes to the base with the
	 * position.
	 */
	private ExclamationToken(final Position position)
	{
		super(position, SymbolConstants.EXCLAMATION);
	}

	public static ExclamationToken create(final Position position)
	{
		return new ExclamationToken(position);
	}

	@Override
	public boolean isExclamationToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Matches any token that says true to isExclamationToken, whatever its position.
		return t.isExclamationToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.EXCLAMATION;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Same value for every instance.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
