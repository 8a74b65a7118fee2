/*
 * Parser error for the token found where an identifier was required. The constructor is private,
 * so instances come only from create.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing identifier.
 */
public final class NoIdentifierException extends AbstractParserException {

	private static final long serialVersionUID = 30395339592201L;

	private NoIdentifierException(final Token token) {
		// The message ends with the text of the token found instead.
		super(ExceptionConstants.NO_IDENTIFIER_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoIdentifierException create(final Token token) {
		return new NoIdentifierException(token);
	}
}
