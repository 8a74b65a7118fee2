package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a token that starts no group element (class, exception or group).
 */
public final class NoGroupElementException extends AbstractParserException {

	private static final long serialVersionUID = 29453052936975L;

	private NoGroupElementException(final Token token) {
		// The message ends with the text of the token that could not start a class, exception or
		// group.
		super(ExceptionConstants.NO_GROUP_ELEMENT_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoGroupElementException create(final Token token) {
		return new NoGroupElementException(token);
	}
}
