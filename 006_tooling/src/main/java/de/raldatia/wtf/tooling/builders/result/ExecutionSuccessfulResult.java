/*
 * Successful outcome that holds the produced value, which CheckCommand reads back to refresh user
 * types.
 */
package de.raldatia.wtf.tooling.builders.result;

public class ExecutionSuccessfulResult<T> extends AbstractCommandResult<T> {

	private final T result;
	
	public T getResult() {
		return this.result;
	}
	
	public ExecutionSuccessfulResult(T result) {
		this.result = result;
	}

	@Override
	public void accept(AbstractCommandResultVisitor<T> visitor) {
		visitor.handle(this);
	}

}
