/*
 * Models one "|" symbol at a source position. It is built only through create, and its kind is
 * reported by isPipeToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class PipeToken extends SymbolToken
{

	private static final long serialVersionUID = -1650406547054110957L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 23624378;

	/**
	 * Private, so create is the only way in. The PIPE text and the position go to the base.
	 */
	private PipeToken(final Position position)
	{
		super(position, SymbolConstants.PIPE);
	}

	public static PipeToken create(final Position position)
	{
		return new PipeToken(position);
	}

	@Override
	public boolean isPipeToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Matches any token answering true to isPipeToken, whatever its position.
		return t.isPipeToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.PIPE;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Same value for every pipe instance.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
