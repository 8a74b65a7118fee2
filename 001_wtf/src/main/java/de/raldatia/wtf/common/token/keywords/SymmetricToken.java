/*
 * Attribute modifier token for the fixed text symmetric. Its equalsTemplate matches any token
 * whose isSymmetricToken answers true, and its constant hash template ignores position.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class SymmetricToken extends AttributeModifierToken {

	private static final long serialVersionUID = -1610618887460906823L;
	
	private static final int HASHCODE_TEMPLATE_CONSTANT = 12312355;

	private static final String TEXTUAL_REPRESENTATION = "symmetric";

	private SymmetricToken(Position position) {
		super(position);
	}

	/**
	 * Only way to build one, as the constructor is private.
	 */
	public static SymmetricToken create(Position position) {
		return new SymmetricToken(position);
	}

	@Override
	public int getLength() {
		// Always 9, the length of symmetric.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isSymmetricToken();
	}

	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	public boolean isSymmetricToken() {
		return true;
	}

	@Override
	protected int hashCodeTemplate() {
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	
}
