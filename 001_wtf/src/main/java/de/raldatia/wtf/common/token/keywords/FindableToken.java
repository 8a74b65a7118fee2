/*
 * Attribute modifier token for the fixed text findable. Its kind query isFindableToken is what
 * equalsTemplate tests, so findable tokens match one another by kind.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class FindableToken extends AttributeModifierToken {

	private static final long serialVersionUID = 336319822101900195L;
	
	private static final int HASHCODE_TEMPLATE_CONSTANT = 1233856;

	private static final String TEXTUAL_REPRESENTATION = "findable";

	private FindableToken(Position position) {
		super(position);
	}

	/**
	 * Factory; the constructor is private, so this is the only way to make one.
	 */
	public static FindableToken create(Position position) {
		return new FindableToken(position);
	}

	@Override
	public int getLength() {
		// Always 8, the length of findable.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isFindableToken();
	}

	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	public boolean isFindableToken() {
		return true;
	}
	
	@Override
	protected int hashCodeTemplate() {
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	
}
