/*
 * Parser error for a modifier repeated on one class. ClassModifierParser adds it to its error list
 * instead of throwing it and keeps only the first occurrence.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals a class modifier given twice on one class.
 */
public final class ClassModifierAlreadyAddedException extends AbstractParserException {

	private static final long serialVersionUID = 4715019940376L;

	private ClassModifierAlreadyAddedException(final Token token) {
		// The message is the prefix followed by the repeated token's text.
		super(ExceptionConstants.CLASS_MODIFIER_ALREADY_ADDED_EXCEPTION + token.stringRepresentation(), token);
	}

	public static ClassModifierAlreadyAddedException create(final Token token) {
		return new ClassModifierAlreadyAddedException(token);
	}
}
