package de.raldatia.wtf.common.exception.parser;

import de.raldatia.wtf.common.constants.parser.ExceptionConstants;

/**
 * Signals during standardization that a sum contains Anything, so it is Anything itself.
 */
public class SumIsAnythingException extends Exception {

	private static final long serialVersionUID = -2893420263018867005L;

	public SumIsAnythingException() {
		// Takes no arguments, because the condition itself is the only information.
		super(ExceptionConstants.SUM_IS_ANYTHING_MESSAGE);
	}
}
