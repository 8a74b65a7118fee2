/*
 * Wraps the exception that stopped application start-up and appends that exception's message to a
 * fixed prefix.
 */
package de.raldatia.wtf.context.exception;

public class NotStartableException extends FrameworkException {

	private static final String MESSAGE = "Could not initialize Application because of :";
	private final Exception cause;

	private static final long serialVersionUID = 1L;

	public NotStartableException(final Exception cause) {
		super(MESSAGE + cause.getMessage());
		this.cause = cause;
	}

	/**
	 * Only the no-argument overload is redirected, and it prints the wrapped cause's trace instead
	 * of this one.
	 */
	@Override
	public void printStackTrace() {
		this.cause.printStackTrace();
	}

}
