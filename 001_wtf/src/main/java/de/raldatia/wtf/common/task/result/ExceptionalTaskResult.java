/*
 * Wraps the exception from a failed task as a TaskResult. Its accept sends the visitor to the
 * exceptional handler, which can read the exception through getError.
 */
package de.raldatia.wtf.common.task.result;

import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;

public class ExceptionalTaskResult implements TaskResult {
	private final Exception e;
	
	public ExceptionalTaskResult(final Exception e) {
		this.e = e;
	}
	
	public Exception getError() {
		return this.e;
	}
	
	@Override
	public void accept(final TaskResultVisitor v) {
		v.handleExceptionalTaskResult(this);
	}
}
