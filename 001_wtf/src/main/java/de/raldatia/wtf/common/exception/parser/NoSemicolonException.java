/*
 * Parser error for the token found where ";" was required. The attribute and operation parsers
 * require a ";" to end each declaration.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing ";".
 */
public final class NoSemicolonException extends AbstractParserException {

	private static final long serialVersionUID = 25240799897584L;

	private NoSemicolonException(final Token token) {
		// The message ends with the found token's text.
		super(ExceptionConstants.NO_SEMICOLON_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoSemicolonException create(final Token token) {
		return new NoSemicolonException(token);
	}
}
