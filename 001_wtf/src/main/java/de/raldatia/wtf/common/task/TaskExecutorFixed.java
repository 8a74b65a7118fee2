/*
 * Runs dependency tasks on a fixed pool of ten threads and gathers their futures in a concurrent
 * queue. Tasks register through introduce when they are built. startAllKnownTasks launches those
 * that have no dependencies, and submit launches the rest as their dependencies finish.
 * getResultsAndShutdown drains the futures and then stops the pool.
 */
package de.raldatia.wtf.common.task;

import de.raldatia.wtf.common.task.result.TaskResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutorFixed implements TaskExecutor {

	private static final int MAX_NUM_THREADS = 10;

	private final ExecutorService executor = Executors.newFixedThreadPool(MAX_NUM_THREADS);
	
	private final ConcurrentLinkedQueue<Future<TaskResult>> results = new ConcurrentLinkedQueue<>();
	
	private final Collection<DependencyTask> knownTasks = new ArrayList<DependencyTask>();

	private TaskExecutorFixed() {
	}

	public static TaskExecutorFixed create() {
		return new TaskExecutorFixed();
	}

	public void start(Collection<? extends DependencyTask> tasks) {
		for (DependencyTask task : tasks) {
			this.submit(task);
		}
	}
	
	/**
	 * #submit -> Task gestartet
	 */
	@Override
	synchronized public void submit(DependencyTask task) {
		Future<TaskResult> result = this.executor.submit(task);
		results.add(result);
	}
	
	/**
	 * Sollte im "shutdown" nur aufgerufen werden, damit man nicht
	 * direkt anfangen zu iterieren...
	 */
	synchronized private boolean isQueueEmpty() {
		return results.isEmpty();
		
	}

	@Override
	public Collection<TaskResult> getResultsAndShutdown() throws InterruptedException, ExecutionException {
		Collection<TaskResult> result = new ArrayList<TaskResult>();
		
		try {
			while (!isQueueEmpty()) {
				Future<TaskResult> current = results.poll();
				// Each get blocks until that task ends. While it waits, a finished task may submit
				// its dependants, so the loop checks the queue again until no futures are left.
				result.add(current.get());
			}
		} finally {
			// The pool is shut down even if a get throws.
			this.executor.shutdown();
		}
		return result;
	}

	@Override
	public void introduce(DependencyTask newTask) {
		this.knownTasks.add(newTask);
	}

	@Override
	public void startAllKnownTasks() throws InterruptedException {
		Collection<DependencyTask> startThese = new ArrayList<DependencyTask>();
		for (DependencyTask current : knownTasks) {
			if (current.getDependencies().isEmpty()) {
				startThese.add(current);
			}
		}
		// invokeAll blocks until all these first tasks are done, so their futures are added only
		// after that.
		this.results.addAll(this.executor.invokeAll(startThese));
	}

}
