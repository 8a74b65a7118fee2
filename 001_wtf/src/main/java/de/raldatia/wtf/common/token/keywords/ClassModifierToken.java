/*
 * Abstract base for keyword tokens that modify classes, making isClassModifierToken true for every
 * subclass that does not override it.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;

public abstract class ClassModifierToken extends KeywordToken {

	private static final long serialVersionUID = 353384756017272908L;
	
	protected ClassModifierToken(Position position) {
		super(position);
	}

	@Override
	public boolean isClassModifierToken() {
		return true;
	}
	
}
