/*
 * Parser error for the token found where "[" was required. The constructor is private, so
 * instances come only from create, which takes that token.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "[".
 */
public final class NoSquareBracketOpenException extends AbstractParserException {

	private static final long serialVersionUID = 1207567181777L;

	private NoSquareBracketOpenException(final Token token) {
		// The message ends with the text of the token found instead.
		super(ExceptionConstants.NO_SQUARE_BRACKET_OPEN_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoSquareBracketOpenException create(final Token token) {
		return new NoSquareBracketOpenException(token);
	}
}
