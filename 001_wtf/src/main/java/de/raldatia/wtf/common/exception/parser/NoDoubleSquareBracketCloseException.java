/*
 * Parser error for the token found where "]]" was required. OperationParser requires that token
 * after an operation's return type and before its modifiers.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "]]".
 */
public final class NoDoubleSquareBracketCloseException extends AbstractParserException {

	private static final long serialVersionUID = 30171635180694L;

	private NoDoubleSquareBracketCloseException(final Token token) {
		// The message ends with the text of the token found instead.
		super(ExceptionConstants.NO_DOUBLE_SQUARE_BRACKET_CLOSE_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoDoubleSquareBracketCloseException create(final Token token) {
		return new NoDoubleSquareBracketCloseException(token);
	}
}
