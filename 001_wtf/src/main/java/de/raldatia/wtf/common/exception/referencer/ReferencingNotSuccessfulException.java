/*
 * Summary failure raised once the referencer has found errors in the syntax tree. It carries only
 * a fixed message, with no position and no list of the individual errors.
 */
package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.exception.walker.TaskException;

public final class ReferencingNotSuccessfulException extends TaskException {

	private static final long serialVersionUID = -8216115954693202252L;

	private ReferencingNotSuccessfulException(final String message) {
		super(message);
	}
	
	public static ReferencingNotSuccessfulException create() {
		return new ReferencingNotSuccessfulException("The refencer found exceptions in the abstract syntax tree.");
	}

}
