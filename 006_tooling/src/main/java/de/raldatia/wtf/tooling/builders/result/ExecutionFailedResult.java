/*
 * Outcome stored when a check produced no model; it carries no data.
 */
package de.raldatia.wtf.tooling.builders.result;

public class ExecutionFailedResult<T> extends AbstractCommandResult<T> {

	@Override
	public void accept(AbstractCommandResultVisitor<T> visitor) {
		visitor.handle(this);
	}

}
