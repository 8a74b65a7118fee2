package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a token that starts no group where a group is required.
 */
public final class NoGroupException extends AbstractParserException {

	private static final long serialVersionUID = 30085727899380L;

	private NoGroupException(final Token token) {
		// The message ends with the text of the token found where a group was required.
		super(ExceptionConstants.NO_GROUP_EXCEPTION_MESSAGE + token.stringRepresentation(), token);
	}

	public static NoGroupException create(final Token token) {
		return new NoGroupException(token);
	}
}
