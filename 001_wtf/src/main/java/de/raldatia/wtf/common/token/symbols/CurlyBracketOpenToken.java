/*
 * Models one "{" symbol at a source position. Instances are produced by create, and their kind is
 * signalled by isCurlyBracketOpenToken returning true.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class CurlyBracketOpenToken extends SymbolToken
{

	private static final long serialVersionUID = -4727963873670581947L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 7238398;

	/**
	 * Private, so create is the sole factory. The CURLYBRACKETOPEN text is sent to the base with
	 * the position.
	 */
	private CurlyBracketOpenToken(final Position position)
	{
		super(position, SymbolConstants.CURLYBRACKETOPEN);
	}

	public static CurlyBracketOpenToken create(final Position position)
	{
		return new CurlyBracketOpenToken(position);
	}

	@Override
	public boolean isCurlyBracketOpenToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Any token that answers true to isCurlyBracketOpenToken matches, independent of where it
		// appears.
		return t.isCurlyBracketOpenToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.CURLYBRACKETOPEN;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Same for all instances, so the position plays no part here.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
