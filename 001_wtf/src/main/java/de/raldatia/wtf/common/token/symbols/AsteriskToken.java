/*
 * Models one "*" symbol at a source position. Instances are built through create and identified by
 * isAsteriskToken returning true.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class AsteriskToken extends SymbolToken
{

	private static final long serialVersionUID = 651607100283044637L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 97345789;

	/**
	 * Private, so instances come only from create. The fixed ASTERISK text is passed up alongside
	 * the position.
	 */
	private AsteriskToken(final Position position)
	{
		super(position, SymbolConstants.ASTERISK);
	}

	public static AsteriskToken create(final Position position)
	{
		return new AsteriskToken(position);
	}

	@Override
	public boolean isAsteriskToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Kind-only check: any token answering true to isAsteriskToken matches, whatever its
		// position.
		return t.isAsteriskToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.ASTERISK;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Constant per class, so position does not affect this part of the hash.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
