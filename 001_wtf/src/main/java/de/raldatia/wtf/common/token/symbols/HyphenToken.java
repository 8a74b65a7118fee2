/*
 * Models one "-" symbol at a source position. It is built only through create, and its kind is
 * reported by isHyphenToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class HyphenToken extends SymbolToken
{

	private static final long serialVersionUID = -614936132461558955L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 9833323;

	/**
	 * Private, so create is the only entry. The HYPHEN text is handed to the base with the
	 * position.
	 */
	private HyphenToken(final Position position)
	{
		super(position, SymbolConstants.HYPHEN);
	}

	public static HyphenToken create(final Position position)
	{
		return new HyphenToken(position);
	}

	@Override
	public boolean isHyphenToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// A match is decided by kind alone: any token whose isHyphenToken is true matches,
		// regardless of position.
		return t.isHyphenToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.HYPHEN;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// One value for all hyphen instances.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
