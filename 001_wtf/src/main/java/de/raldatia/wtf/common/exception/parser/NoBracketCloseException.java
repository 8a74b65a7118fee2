/*
 * Parser error for the token found where ")" was required. The constructor is private, so
 * instances come only from create.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing ")".
 */
public final class NoBracketCloseException extends AbstractParserException {

	private static final long serialVersionUID = 9869251168626L;

	private NoBracketCloseException(final Token token) {
		// The message ends with the text of the token found instead.
		super(ExceptionConstants.NO_BRACKET_CLOSE_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoBracketCloseException create(final Token token) {
		return new NoBracketCloseException(token);
	}
}
