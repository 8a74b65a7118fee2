/*
 * Attribute modifier token for the fixed text prior. Its kind query is isPriorModifierToken, which
 * equalsTemplate tests to match tokens of this kind.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class PriorToken extends AttributeModifierToken {
	
	private static final long serialVersionUID = -5054918373745365413L;
	
	private static final int HASHCODE_TEMPLATE_CONSTANT = 121212;

	private static final String TEXTUAL_REPRESENTATION = "prior";

	private PriorToken(Position position) {
		super(position);
	}

	/**
	 * Factory; the constructor is private.
	 */
	public static PriorToken create(Position position) {
		return new PriorToken(position);
	}

	@Override
	public boolean isPriorModifierToken() {
		return true;
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isPriorModifierToken();
	}

	@Override
	public int getLength() {
		// Always 5, the character count of prior.
		return TEXTUAL_REPRESENTATION.length();
	}
	
	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	protected int hashCodeTemplate() {
		// Fixed per kind and independent of position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	
}
