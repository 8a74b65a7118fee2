/*
 * Keyword token whose fixed text is function, though the class and its kind query use the word
 * operation. It is a plain keyword, not a modifier, and instances come only from create.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class OperationToken extends KeywordToken {

	private static final long serialVersionUID = -8890085544585927480L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 9728344;

	private static final String TEXTUAL_REPRESENTATION = "function";
	
	private OperationToken(Position position) {
		super(position);
	}

	public static OperationToken create(Position position) {
		return new OperationToken(position);
	}

	@Override
	public boolean isOperationToken() {
		return true;
	}
	
	@Override
	public int getLength() {
		// Always 8, the length of function, not of operation.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isOperationToken();
	}
	
	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	protected int hashCodeTemplate() {
		// Same constant for every instance, independent of position.
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	
}
