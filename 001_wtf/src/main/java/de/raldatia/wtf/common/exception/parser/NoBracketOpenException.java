/*
 * Parser error for the token found where "(" was required. OperationParser throws it itself when
 * an operation's parameters do not start with "(".
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "(".
 */
public final class NoBracketOpenException extends AbstractParserException {

	private static final long serialVersionUID = 29415184207710L;

	private NoBracketOpenException(final Token token) {
		// The message is the prefix followed by the found token's text.
		super(ExceptionConstants.NO_BRACKET_OPEN_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoBracketOpenException create(final Token token) {
		return new NoBracketOpenException(token);
	}
}
