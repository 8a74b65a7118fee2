package de.raldatia.wtf.context.exception;

/**
 * Unchecked, so framework errors pass through callers without throws clauses.
 */
public class FrameworkException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FrameworkException(final String message) {
		super(message);
	}

	/**
	 * is this Exception a UserException?
	 * 
	 * @return allways false
	 */
	public boolean isUserException() {
		return false;
	}
}
