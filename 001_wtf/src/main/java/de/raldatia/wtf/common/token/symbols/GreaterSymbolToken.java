/*
 * Models one ">" symbol at a source position. It is created only by create, and its kind is
 * identified through isGreaterSymbolToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class GreaterSymbolToken extends SymbolToken
{

	private static final long serialVersionUID = -7548670933911505424L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 92389999;

	/**
	 * Private, so create is the single factory. The GREATERSYMBOL text and the position go to the
	 * base.
	 */
	private GreaterSymbolToken(final Position position)
	{
		super(position, SymbolConstants.GREATERSYMBOL);
	}

	public static GreaterSymbolToken create(final Position position)
	{
		return new GreaterSymbolToken(position);
	}

	@Override
	public boolean isGreaterSymbolToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Kind-only check: any token whose isGreaterSymbolToken is true matches, whatever its
		// position.
		return t.isGreaterSymbolToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.GREATERSYMBOL;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Fixed for every instance, so it ignores position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
