/*
 * Visitor with one handler per outcome kind, so every implementer handles failure, success and
 * not-executed results.
 */
package de.raldatia.wtf.tooling.builders.result;

public interface AbstractCommandResultVisitor<T> {

	public void handle(ExecutionFailedResult<T> executionFailedResult);

	public void handle(ExecutionSuccessfulResult<T> executionSuccessfulResult);

	public void handle(NotExecutedResult<T> notExecutedResult);

}
