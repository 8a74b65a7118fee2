/*
 * Parser error for the token found where "]" was required. MapParser requires that token to close
 * a map type, and the map's last token is that "]".
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "]".
 */
public final class NoSquareBracketCloseException extends AbstractParserException {

	private static final long serialVersionUID = 27064457436631L;

	private NoSquareBracketCloseException(final Token token) {
		// The message ends with the text of the token found instead.
		super(ExceptionConstants.NO_SQUARE_BRACKET_CLOSE_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoSquareBracketCloseException create(final Token token) {
		return new NoSquareBracketCloseException(token);
	}
}
