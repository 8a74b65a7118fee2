package de.raldatia.wtf.generator.java.walker;

import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenOperation;

/**
 * A task used by the {@link GeneratorModelWalker}
 * Subclasses should simply implement the handle methods.
 * 
 *
 */
public abstract class GeneratorModelWalkerTask extends DependencyTask {
	/**
	 * Creates a new task
	 * 
	 * @param taskmanager
	 *            the {@link TaskExecutor} to run this task
	 */
	public GeneratorModelWalkerTask(TaskExecutor taskmanager) {
		// Only passes the executor on; dependencies on other tasks are declared by subclasses, and
		// the handle methods below are the only hooks a walker calls.
		super(taskmanager);
	}

	/**
	 * Handles a {@link GenClassClass} of the model.
	 * 
	 * @param classDecl
	 *            the handled class
	 */
	public abstract void handleClassClass(GenClassClass classDecl) throws TaskException;

	/**
	 * Handles a {@link GenInterfaceClass} of the model.
	 * 
	 * @param ifaceClass
	 *            the handled class
	 */
	public abstract void handleInterfaceClass(GenInterfaceClass ifaceClass) throws TaskException;

	/**
	 * Handles an operation of a class of the model.
	 * 
	 * @param operationDecl
	 *            the handled operation
	 */
	public abstract void handleOperation(GenOperation operationDecl) throws TaskException;

}
