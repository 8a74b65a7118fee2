package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;

/**
 * Thrown by the parser at the end of a parse that recorded errors; the errors themselves are kept
 * by the parser.
 */
public class NoValidTokenStreamException extends Exception {

	private static final long serialVersionUID = 2287203981367349361L;

	public NoValidTokenStreamException() {
		// Carries no token or detail. The fixed message only says that the stream was invalid.
		super(ExceptionConstants.NO_VALID_TOKEN_STREAM_EXCEPTION_MESSAGE);
	}
}
