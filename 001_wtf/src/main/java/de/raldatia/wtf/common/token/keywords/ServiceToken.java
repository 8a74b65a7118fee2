/*
 * Class modifier token for the fixed text service. It answers true to isServiceToken and, through
 * ClassModifierToken and KeywordToken, to isClassModifierToken and isKeywordToken; instances come
 * only from create.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class ServiceToken extends ClassModifierToken {

	private static final long serialVersionUID = -2986655846111440741L;
	
	private static final int HASHCODE_TEMPLATE_CONSTANT = 6923497;

	private static final String TEXTUAL_REPRESENTATION = "service";

	private ServiceToken(Position position) {
		super(position);
	}

	/**
	 * Factory for the private constructor.
	 */
	public static ServiceToken create(Position position) {
		return new ServiceToken(position);
	}

	@Override
	public int getLength() {
		// Always 7, the length of service.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isServiceToken();
	}

	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	public boolean isServiceToken() {
		return true;
	}
	
	@Override
	protected int hashCodeTemplate() {
		// One constant for every service token, whatever its position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	
}
