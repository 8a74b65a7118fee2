/*
 * Attribute modifier token for the fixed text mutable. It answers true to isMutableToken and to
 * isAttributeModifierToken for every instance, and equalsTemplate matches it by the first of
 * these.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class MutableToken extends AttributeModifierToken {

	private static final long serialVersionUID = 7226684020132331980L;
	
	private static final int HASHCODE_TEMPLATE_CONSTANT = 2612357;

	private static final String TEXTUAL_REPRESENTATION = "mutable";

	private MutableToken(Position position) {
		super(position);
	}

	/**
	 * Factory for the private constructor.
	 */
	public static MutableToken create(Position position) {
		return new MutableToken(position);
	}

	@Override
	public int getLength() {
		// Always 7, the length of mutable.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	public boolean isMutableToken() {
		return true;
	}
	
	@Override
	public boolean isAttributeModifierToken() {
		return true;
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isMutableToken();
	}

	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	protected int hashCodeTemplate() {
		// Fixed constant, the same for every mutable token regardless of position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
