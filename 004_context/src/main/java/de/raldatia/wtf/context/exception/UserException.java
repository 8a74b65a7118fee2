package de.raldatia.wtf.context.exception;

public abstract class UserException extends FrameworkException {

	private static final long serialVersionUID = 1L;

	protected UserException(final String message) {
		super(message);
	}

	/**
	 * this exception is a UserException.
	 * 
	 * @return allways true
	 */
	@Override
	public boolean isUserException() {
		return true;
	}

	/**
	 * Each subclass dispatches itself to the matching handler method.
	 */
	public abstract void accept(UserExceptionVisitor handler);
}
