package de.raldatia.wtf.common.exception.walker;

/**
 * Signals a General Exception occures during the calculation of a task
 */
public class TaskException extends Exception {

	private static final long serialVersionUID = 1995653220650212890L;

	/**
	 * Constructor of TaskException
	 * @param message: Exception's message
	 */
	public TaskException(final String message) {
		super(message);
	}
	
	/**
	 * Constructor to catch Exceptions and rethrow them
	 * @param e: the Exception
	 */
	public TaskException(final Exception e) {
		// Wraps the exception as the cause; as with Throwable(Throwable), the message becomes the
		// cause's toString.
		super(e);
	}
}
