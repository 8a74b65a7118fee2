/*
 * Unchecked framework exception for a call made outside a persistence context, with the given
 * thread name at the end of its message.
 */
package de.raldatia.wtf.context.exception;

public class OutOfScopeException extends FrameworkException {
	private static final String MESSAGE = "Called from outside a persistence Context in Thread: ";

	private static final long serialVersionUID = 1L;

	public OutOfScopeException(final String threadName) {
		super(MESSAGE + threadName);
	}
}
