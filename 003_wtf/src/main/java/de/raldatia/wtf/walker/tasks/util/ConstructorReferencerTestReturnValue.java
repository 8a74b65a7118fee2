/*
 * Builds both referencer tasks on one fixed task executor and runs them inside the constructor.
 * Each result is then sorted by a visitor into one of two lists, so a finished instance only holds
 * results and runs nothing more. Registering the type referencer as a dependency of the
 * constructor referencer is the only link between the two tasks; the getters read what the
 * constructor gathered.
 */
package de.raldatia.wtf.walker.tasks.util;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;
import de.raldatia.wtf.walker.tasks.ConstructorReferencer;
import de.raldatia.wtf.walker.tasks.TypeReferencer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

/**
 * Runs the TypeReferencer and then the ConstructorReferencer on a model and keeps their results,
 * sorted into OK and exceptional ones.
 */
public class ConstructorReferencerTestReturnValue {

	/**
	 * Filled only by the visitor in the constructor; the getters return this same list, so a
	 * caller that changes it changes what later calls see.
	 */
	private final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
	private final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

	public ConstructorReferencerTestReturnValue(final Model model)
			throws CyclicDependencyException, InterruptedException, ExecutionException {
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final TypeReferencer typeReferencer = TypeReferencer.create(model, taskmanager);
		final ConstructorReferencer constructorReferencer = ConstructorReferencer.create(model, taskmanager);
		// Both tasks were created on the same executor, which lets this dependency tie them
		// together before startAllKnownTasks starts them.
		constructorReferencer.addDependency(typeReferencer);
		taskmanager.startAllKnownTasks();
		// Each result goes into exactly one list, chosen by its runtime kind through the visitor's
		// double dispatch. A task that ended exceptionally is therefore kept as a result rather
		// than being skipped.
		for (final TaskResult current : taskmanager.getResultsAndShutdown()) {
			current.accept(new TaskResultVisitor() {

				@Override
				public void handleOkTaskResult(final OKTaskResult result) {
					okResult.add(result);
				}

				@Override
				public void handleExceptionalTaskResult(final ExceptionalTaskResult result) {
					failResult.add(result);
				}
			});
		}
	}

	public Collection<OKTaskResult> getOkResult() {
		return this.okResult;
	}

	public Collection<ExceptionalTaskResult> getFailResult() {
		return this.failResult;
	}
}
