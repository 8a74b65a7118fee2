/*
 * Parser error for a modifier repeated on one operation. OperationParser adds it to its error list
 * instead of throwing it and keeps only the first "abstract".
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals an operation modifier given twice on one operation.
 */
public final class OperationModifierAlreadyAddedException extends AbstractParserException {

	private static final long serialVersionUID = 28100941118106L;

	private OperationModifierAlreadyAddedException(final Token token) {
		// The message is the prefix followed by the repeated token's text.
		super(ExceptionConstants.OPERATION_MODIFIER_ALREADY_ADDED_EXCEPTION + token.stringRepresentation(), token);
	}

	public static OperationModifierAlreadyAddedException create(final Token token) {
		return new OperationModifierAlreadyAddedException(token);
	}
}
