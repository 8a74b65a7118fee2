/*
 * Parser error for the token found where an arrow was required. The constructor is private, so
 * instances come only from create.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "->".
 */
public final class NoArrowException extends AbstractParserException {

	private static final long serialVersionUID = 29629172543908L;

	private NoArrowException(final Token token) {
		// The message ends with the text of the token found instead.
		super(ExceptionConstants.NO_ARROW_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoArrowException create(final Token token) {
		return new NoArrowException(token);
	}
}
