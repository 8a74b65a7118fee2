package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals that the end of the stream was reached while skipping to the next semicolon.
 */
public final class SkipReachedEndTokenException extends AbstractParserException {

	private static final long serialVersionUID = 25085927883279L;

	private SkipReachedEndTokenException(final Token token) {
		// Unlike the other parser errors, the message omits the token's text. The token is kept
		// only for its position.
		super(ExceptionConstants.SKIP_REACHED_END_TOKEN_EXCEPTION_MESSAGE, token);
	}

	public static SkipReachedEndTokenException create(final Token token) {
		return new SkipReachedEndTokenException(token);
	}
}
