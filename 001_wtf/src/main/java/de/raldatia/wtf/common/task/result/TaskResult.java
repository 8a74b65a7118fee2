/*
 * Common result type: accept lets a visitor act on the concrete outcome without casting.
 */
package de.raldatia.wtf.common.task.result;

import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;

public interface TaskResult { 
	
	public void accept(final TaskResultVisitor v);
}
