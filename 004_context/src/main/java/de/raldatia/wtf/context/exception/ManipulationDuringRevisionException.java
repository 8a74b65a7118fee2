/*
 * Unchecked framework exception with a fixed message, for data manipulation attempted while a
 * revision is running.
 */
package de.raldatia.wtf.context.exception;

public class ManipulationDuringRevisionException extends FrameworkException {
	
	private static final String MESSAGE = "Data Manipulation during a revision is not allowed";

	private static final long serialVersionUID = 1L;

	public ManipulationDuringRevisionException() {
		super(MESSAGE);
	}
}
