/*
 * Models one "+" symbol at a source position. It is built only through create, and its kind is
 * identified through isPlusSymbolToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class PlusSymbolToken extends SymbolToken
{

	private static final long serialVersionUID = 4218535422046007061L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 98242232;

	/**
	 * Private, so create is the single factory. The PLUS text and the position are passed to the
	 * base.
	 */
	private PlusSymbolToken(final Position position)
	{
		super(position, SymbolConstants.PLUS);
	}

	public static PlusSymbolToken create(final Position position)
	{
		return new PlusSymbolToken(position);
	}

	@Override
	public boolean isPlusSymbolToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Kind-only comparison: any token whose isPlusSymbolToken is true matches, whatever its
		// position.
		return t.isPlusSymbolToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.PLUS;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Fixed for all instances, so position plays no part.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
