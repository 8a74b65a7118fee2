/*
 * Abstract base for keyword tokens that modify attributes; every subclass answers true to
 * isAttributeModifierToken unless it overrides it again.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;

public abstract class AttributeModifierToken extends KeywordToken {

	private static final long serialVersionUID = -1497307903140168867L;
	
	protected AttributeModifierToken(Position position) {
		super(position);
	}
	
	@Override
	public boolean isAttributeModifierToken() {
		return true;
	}
	
}
