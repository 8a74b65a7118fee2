/*
 * Models one "->" symbol at a source position. Instances come only from create, and the class
 * reports its kind through isArrowToken, which its equality test also reads.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class ArrowToken extends SymbolToken
{

	private static final long serialVersionUID = -8968302893086346460L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 97834579;

	/**
	 * Private, so create is the only way in. The position goes to the base together with the fixed
	 * ARROW text.
	 */
	private ArrowToken(final Position position)
	{
		super(position, SymbolConstants.ARROW);
	}

	public static ArrowToken create(final Position position)
	{
		return new ArrowToken(position);
	}

	@Override
	public boolean isArrowToken()
	{
		return true;
	}

	@Override
	protected boolean equalsTemplate(final Token t)
	{
		// Matches any token whose isArrowToken returns true, whatever its position.
		return t.isArrowToken();
	}

	@Override
	public String stringRepresentation()
	{
		return SymbolConstants.ARROW;
	}

	@Override
	protected int hashCodeTemplate()
	{
		// Every arrow instance returns this same value.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
