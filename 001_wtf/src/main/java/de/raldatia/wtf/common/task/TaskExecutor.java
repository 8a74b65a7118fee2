package de.raldatia.wtf.common.task;

import de.raldatia.wtf.common.task.result.TaskResult;

import java.util.Collection;
import java.util.concurrent.ExecutionException;

/**
 * Runs DependencyTasks. Tasks introduce themselves when constructed and are submitted once their
 * dependencies are done.
 */
public interface TaskExecutor {

	/**
	 * uebergibt den Task, sollte eigentlich internal nur nach allen abgearbeiteten abhaeigkeiten aufgerufen werden
	 */
	void submit(DependencyTask dependencyTask);

	/**
	 * Fuegt einen neuen Task als Referenz hinzu
	 */
	void introduce(DependencyTask newTask);

	/**
	 * Wird nur zum Start (nach allem introduce()) ausgerufen...
	 * 
	 * Sollte ueberladen werden, falls die Reihenfolge wichtig ist.
	 */
	void startAllKnownTasks() throws InterruptedException;

	/**
	 * Collects results of all submitted tasks, including those submitted while waiting, then shuts
	 * down.
	 */
	Collection<TaskResult> getResultsAndShutdown() throws InterruptedException, ExecutionException;

}
