/*
 * Models one ";" symbol at a source position. It is built only through create, and its kind is
 * identified through isSemicolonToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class SemicolonToken extends SymbolToken
{

	private static final long serialVersionUID = -2387991195143921202L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 7473834;

	/**
	 * Private, so create is the single factory. The SEMICOLON text and the position are passed to
	 * the base.
	 */
	private SemicolonToken(final Position position)
	{
		super(position, SymbolConstants.SEMICOLON);
	}

	public static SemicolonToken create(final Position position)
	{
		return new SemicolonToken(position);
	}

	@Override
	public boolean isSemicolonToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Kind-only comparison: any token whose isSemicolonToken is true matches, whatever its
		// position.
		return t.isSemicolonToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.SEMICOLON;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Fixed for all instances, so position plays no part.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
