/*
 * Keyword token for the fixed text class. It is a plain keyword, not a class modifier, and
 * instances come only from create.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class ClassToken extends KeywordToken {

	private static final long serialVersionUID = 550670938084569881L;
	
	private static final int HASHCODE_TEMPLATE_CONSTANT = 463283;

	private static final String TEXTUAL_REPRESENTATION = "class";

	private ClassToken(Position position) {
		super(position);
	}

	public static ClassToken create(Position position) {
		return new ClassToken(position);
	}

	@Override
	public boolean isClassToken() {
		return true;
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isClassToken();
	}

	@Override
	public int getLength() {
		// Always 5, the character count of class.
		return TEXTUAL_REPRESENTATION.length();
	}
	
	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	protected int hashCodeTemplate() {
		// A fixed constant shared by every ClassToken, so the value does not depend on the
		// position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	

}
