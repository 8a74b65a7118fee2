/*
 * Double-dispatch target. Each shown TaskResult's accept calls exactly one of these handlers, so
 * an implementation handles OK and exceptional outcomes without instanceof checks.
 */
package de.raldatia.wtf.common.task.result.visitor;

import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;

public interface TaskResultVisitor {
	
	public void handleOkTaskResult(final OKTaskResult okTaskResult);
	
	public void handleExceptionalTaskResult(final ExceptionalTaskResult exceptionalTaskResult);
}
