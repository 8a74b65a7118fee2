/*
 * Attribute modifier token for the fixed text transient. It also answers true to
 * isClassModifierToken, even though it does not extend ClassModifierToken, so checks by kind
 * accept it as both an attribute and a class modifier.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class TransientToken extends AttributeModifierToken {

	private static final long serialVersionUID = -5650264699254593001L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 543545;

	private static final String TEXTUAL_REPRESENTATION = "transient";

	private TransientToken(Position position) {
		super(position);
	}

	public static TransientToken create(Position position) {
		return new TransientToken(position);
	}

	@Override
	public int getLength() {
		// Always 9, the length of transient.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isTransientToken();
	}

	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	public boolean isTransientToken() {
		return true;
	}

	@Override
	public boolean isClassModifierToken() {
		// The superclass chain runs through AttributeModifierToken rather than ClassModifierToken,
		// so this override is the one place in this class that marks it as a class modifier.
		return true;
	}

	@Override
	protected int hashCodeTemplate() {
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
