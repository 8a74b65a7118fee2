/*
 * Parser error for the token found where ":" was required. It is built only through create, from
 * that token.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing ":".
 */
public final class NoColonException extends AbstractParserException {

	private static final long serialVersionUID = 9511984887793L;

	private NoColonException(final Token token) {
		// The message joins the constant prefix and the found token's text.
		super(ExceptionConstants.NO_COLON_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoColonException create(final Token token) {
		return new NoColonException(token);
	}
}
