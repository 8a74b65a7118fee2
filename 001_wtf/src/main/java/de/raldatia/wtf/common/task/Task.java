package de.raldatia.wtf.common.task;

/**
 * For DependencyTask, start() submits the task to its executor.
 */
public interface Task {

	/**
	 * Gibt den Task frei zur Ausfuehrung 
	 */
	public void start();
	
}
