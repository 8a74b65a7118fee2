/*
 * Models one "=" symbol at a source position. It is built only through create, and its kind is
 * reported by isEqualToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class EqualToken extends SymbolToken
{

	private static final long serialVersionUID = -1355954616131141780L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 1237987;

	/**
	 * Private, so create is the single entry. The EQUALS text and the position go to the base.
	 */
	private EqualToken(final Position position)
	{
		super(position, SymbolConstants.EQUALS);
	}

	public static EqualToken create(final Position position)
	{
		return new EqualToken(position);
	}

	@Override
	public boolean isEqualToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Kind-only comparison: any token whose isEqualToken is true matches, whatever its
		// position.
		return t.isEqualToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.EQUALS;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// One value for all instances.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
