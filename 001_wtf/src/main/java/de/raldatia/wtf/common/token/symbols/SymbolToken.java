/*
 * Common base for the fixed-text symbol tokens. It forwards each symbol's text and position to
 * MultiCharToken and makes every subclass answer true to isSymbolToken.
 */
package de.raldatia.wtf.common.token.symbols;

import de.raldatia.wtf.common.token.MultiCharToken;
import de.raldatia.wtf.common.token.Position;

public abstract class SymbolToken extends MultiCharToken
{

	private static final long serialVersionUID = -7701059608100914045L;

	/**
	 * The argument order flips here: this constructor takes the position first, but the base
	 * receives the text first.
	 */
	protected SymbolToken(final Position position, final String symbol)
	{
		super(symbol, position);
	}

	@Override
	public boolean isSymbolToken()
	{
		return true;
	};

}
