/*
 * Keyword token for the fixed text exception. It is a plain keyword that is neither a class nor an
 * attribute modifier, and instances come only from create.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class ExceptionToken extends KeywordToken {

	private static final long serialVersionUID = -9105401325558585035L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 874834;

	private static final String TEXTUAL_REPRESENTATION = "exception";

	private ExceptionToken(Position position) {
		super(position);
	}

	/**
	 * Factory for the private constructor; the position is passed up unchanged through
	 * KeywordToken to Token.
	 */
	public static ExceptionToken create(Position position) {
		return new ExceptionToken(position);
	}

	@Override
	public int getLength() {
		// Always 9, the length of exception.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	public boolean isExceptionToken() {
		return true;
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isExceptionToken();
	}

	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	protected int hashCodeTemplate() {
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
