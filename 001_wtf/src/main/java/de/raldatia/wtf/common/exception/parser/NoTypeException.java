/*
 * Parser error for a token that cannot start any type. It is built only through create, from that
 * token.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a token that starts no type.
 */
public final class NoTypeException extends AbstractParserException {

	private static final long serialVersionUID = 26634791290229L;

	private NoTypeException(final Token token) {
		// The message joins the constant prefix and the found token's text.
		super(ExceptionConstants.NO_TYPE_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoTypeException create(final Token token) {
		return new NoTypeException(token);
	}
}
