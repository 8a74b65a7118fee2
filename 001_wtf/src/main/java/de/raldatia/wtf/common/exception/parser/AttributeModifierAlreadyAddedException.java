/*
 * Parser error for a modifier repeated on one attribute. AttributeParser adds it to its error list
 * instead of throwing it, drops the modifier and goes on parsing.
 */
package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals an attribute modifier given twice on one attribute.
 */
public final class AttributeModifierAlreadyAddedException extends AbstractParserException {

	private static final long serialVersionUID = 2409664363282L;

	private AttributeModifierAlreadyAddedException(final Token token) {
		// The message is the prefix followed by the repeated token's text.
		super(ExceptionConstants.ATTRIBUTE_MODIFIER_ALREADY_ADDED_EXCEPTION + token.stringRepresentation(), token);
	}

	public static AttributeModifierAlreadyAddedException create(final Token token) {
		return new AttributeModifierAlreadyAddedException(token);
	}
}
