/*
 * Parser error for the token found where "+" was required. The constructor is private, so
 * instances come only from create.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "+".
 */
public final class NoPlusSymbolException extends AbstractParserException {

	private static final long serialVersionUID = 20605031702248L;

	private NoPlusSymbolException(final Token token) {
		// The message ends with the text of the token found instead.
		super(ExceptionConstants.NO_PLUS_SYMBOL_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoPlusSymbolException create(final Token token) {
		return new NoPlusSymbolException(token);
	}
}
