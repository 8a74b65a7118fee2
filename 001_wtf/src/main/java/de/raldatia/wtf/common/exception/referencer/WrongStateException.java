/*
 * Reports a type proxy found outside its by-name state. The given string is appended to a fixed
 * message, and no source position is kept.
 */
package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.exception.walker.TaskException;

public final class WrongStateException extends TaskException {

	private static final long serialVersionUID = -8548913047074382357L;

	private WrongStateException(final String s) {
		super ("The provided TypeProxy is not in ByNameState: " + s);
	}

	public static WrongStateException create(final String s) {
		return new WrongStateException(s);
	}

}
