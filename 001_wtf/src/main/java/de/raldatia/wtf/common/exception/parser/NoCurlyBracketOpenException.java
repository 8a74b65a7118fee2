/*
 * Parser error for the token found where "{" was required. The constructor is private, so
 * instances come only from create.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "{".
 */
public final class NoCurlyBracketOpenException extends AbstractParserException {

	private static final long serialVersionUID = 16759725679207L;

	private NoCurlyBracketOpenException(final Token token) {
		// The message uses the left-brace prefix followed by the found token's text.
		super(ExceptionConstants.NO_BRACELEFT_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoCurlyBracketOpenException create(final Token token) {
		return new NoCurlyBracketOpenException(token);
	}
}
