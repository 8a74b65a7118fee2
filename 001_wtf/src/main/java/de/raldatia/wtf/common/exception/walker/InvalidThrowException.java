/*
 * Reports an incorrect throw declaration. The task text is appended straight after the fixed
 * sentence with no space, and as a plain checked exception it carries no position.
 */
package de.raldatia.wtf.common.exception.walker;

/**
 * Signals an incorrect throw declaration
 *
 */
public class InvalidThrowException extends Exception{
	
	private InvalidThrowException(final String taskToString) {
		super("The Throw-Declaration is incorrect!" + taskToString);
	}
	
	public static InvalidThrowException create(final String taskToString) {
		return new InvalidThrowException(taskToString);
	}

	private static final long serialVersionUID = 0L;
}
