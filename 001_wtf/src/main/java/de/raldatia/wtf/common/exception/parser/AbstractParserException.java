package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.token.Token;

/**
 * Base of all errors the parser records: each holds the token it failed on, which gives the
 * marker's position.
 */
public abstract class AbstractParserException extends Exception {

	private static final long serialVersionUID = -6269557208452040271L;

	/**
	 * Kept beside the message so a marker can be placed at this token, whatever the message text
	 * says.
	 */
	private final Token token;

	/**
	 * Most messages are a prefix followed by the token's text, e.g. "Expected ';', found: }".
	 */
	protected AbstractParserException(final String message, final Token token) {
		super(message);
		this.token = token;
	}

	/**
	 * Returns the token the parser failed on.
	 */
	public Token getToken() {
		return this.token;
	}
}
