/*
 * Abstract SimpleWalkerTask subclass that only forwards the model and task executor to its
 * superclass, giving derived tasks a common type.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

/**
 * Basisklasse für Referenzierer.
 */
public abstract class Referencer extends SimpleWalkerTask {

	public Referencer(Model m, TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

}
