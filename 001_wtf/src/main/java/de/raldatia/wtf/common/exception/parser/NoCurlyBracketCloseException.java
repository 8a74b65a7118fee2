/*
 * Parser error for the token found where "}" was required. The constructor is private, so
 * instances come only from create.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a missing "}".
 */
public final class NoCurlyBracketCloseException extends AbstractParserException {

	private static final long serialVersionUID = 30106572117570L;

	private NoCurlyBracketCloseException(final Token token) {
		// The message uses the right-brace prefix followed by the found token's text.
		super(ExceptionConstants.NO_BRACERIGHT_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoCurlyBracketCloseException create(final Token token) {
		return new NoCurlyBracketCloseException(token);
	}
}
