/*
 * A successful outcome that carries no data. Its accept calls the visitor's OK handler.
 */
package de.raldatia.wtf.common.task.result;

import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;

public class OKTaskResult implements TaskResult { 
	
	public OKTaskResult() {
	}
	
	@Override
	public void accept(final TaskResultVisitor v) {
		v.handleOkTaskResult(this);
	}
}
