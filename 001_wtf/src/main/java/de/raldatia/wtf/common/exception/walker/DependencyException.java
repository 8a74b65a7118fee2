package de.raldatia.wtf.common.exception.walker;

/**
 * Signals a task that reports itself finished to a task it is not (or no longer) registered with
 * as dependency.
 */
public class DependencyException extends RuntimeException {

	private static final long serialVersionUID = 4377146529270135619L;

	/**
	 * @param message: Exception's message
	 */
	public DependencyException(final String message) {
		// Unchecked, so code that reports completion need not declare or catch it.
		super(message);
	}
}
