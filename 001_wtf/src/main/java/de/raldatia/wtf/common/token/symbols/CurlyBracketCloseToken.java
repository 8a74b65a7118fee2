/*
 * Models one "}" symbol at a source position. Instances are produced by create, and their kind is
 * signalled by isCurlyBracketCloseToken returning true.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class CurlyBracketCloseToken extends SymbolToken
{

	private static final long serialVersionUID = -9209304214851954790L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 98234255;

	/**
	 * Private, so create is the sole factory. The CURLYBRACKETCLOSE text is sent to the base with
	 * the position.
	 */
	private CurlyBracketCloseToken(final Position position)
	{
		super(position, SymbolConstants.CURLYBRACKETCLOSE);
	}

	public static CurlyBracketCloseToken create(final Position position)
	{
		return new CurlyBracketCloseToken(position);
	}

	@Override
	public boolean isCurlyBracketCloseToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Any token that answers true to isCurlyBracketCloseToken matches, independent of where it
		// appears.
		return t.isCurlyBracketCloseToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.CURLYBRACKETCLOSE;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Same for all instances, so the position plays no part here.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
