package de.raldatia.wtf.common.exception.walker;

/**
 * Signals the attempt to let a task depend on itself
 *
 */
public final class CyclicDependencyException extends Exception{
	
	/**
	 * Creates a CyclicDependencyException
	 * @param taskToString: String representation of the Task
	 */
	private CyclicDependencyException(final String taskToString) {
		// Extends Exception directly, so a handler that catches TaskException does not catch this
		// one.
		super("Following Task forms a dependency on itself: " + taskToString);
	}

	public static CyclicDependencyException create(final String taskToString) {
		return new CyclicDependencyException(taskToString);
	}
	
	private static final long serialVersionUID = 2802633838116903484L;
}
