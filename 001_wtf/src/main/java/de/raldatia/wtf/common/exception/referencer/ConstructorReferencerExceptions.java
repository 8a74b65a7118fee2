package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.exception.walker.TaskException;

import java.util.Collection;

public class ConstructorReferencerExceptions extends TaskException{

	/**
	 * Stored exactly as passed, with no copy and no check for null or emptiness, so the caller's
	 * collection is what getExceptions hands back.
	 */
	private final Collection<TaskException> exceptions;
	
	public static ConstructorReferencerExceptions create(final Collection<TaskException> exceptions) {
		return new ConstructorReferencerExceptions(exceptions);
	}
	
	public ConstructorReferencerExceptions(final Collection<TaskException> exceptions) {
		// The message is fixed and does not summarise the bundled exceptions, so handlers must
		// walk getExceptions to see each failure.
		super("An exception occured when referencing constructors.");
		this.exceptions = exceptions;
	}

	public Collection<TaskException> getExceptions() {
		return this.exceptions;
	}
}
