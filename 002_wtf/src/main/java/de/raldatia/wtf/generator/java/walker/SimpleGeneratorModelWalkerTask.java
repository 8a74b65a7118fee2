/*
 * Walks every class of a GeneratorModel and passes it to the abstract handlers of
 * GeneratorModelWalkerTask, so a subclass only implements the handle methods and finalizeTask.
 * doWork dispatches each class by its kind through a GenClassVisitorException visitor, then passes
 * each of that class's operations to handleOperation. It calls finalizeTask once, after all
 * classes. The first TaskException from any handler ends the walk and is returned as an
 * ExceptionalTaskResult.
 */
package de.raldatia.wtf.generator.java.walker;

import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;

import java.util.Iterator;

/**
 * A subclass of {@link GeneratorModelWalkerTask} that does
 * not define any dependencies with other tasks.
 * 
 *
 */
public abstract class SimpleGeneratorModelWalkerTask extends GeneratorModelWalkerTask {
	/**
	 * Set once in the constructor; doWork reads it, and subclasses reach it through
	 * getGeneratorModel.
	 */
	private final GeneratorModel model;

	/**
	 * Creates a new walker
	 * 
	 * @param taskmanager
	 *            the {@link TaskExecutor} to run this task
	 * @param javaGeneratorModel
	 *            the model to be walked through
	 */
	public SimpleGeneratorModelWalkerTask(final TaskExecutor taskmanager, final GeneratorModel javaGeneratorModel) {
		super(taskmanager);

		this.model = javaGeneratorModel;
	}

	protected GeneratorModel getGeneratorModel() {
		return this.model;
	}

	/**
	 * Returning false declares no dependency on any other task.
	 */
	@Override
	public boolean containsTransitive(DependencyTask other) {
		return false;
	}

	/**
	 * Final, so subclasses cannot change the order of the walk.
	 */
	@Override
	public final TaskResult doWork() {
		try {
			Iterator<GenClass> i = this.model.getClasses().iterator();
			while (i.hasNext()) {
				GenClass current = i.next();
				current.accept(new GenClassVisitorException<TaskException>() {
					@Override
					public void handle(GenClassClass classClass) throws TaskException {
						SimpleGeneratorModelWalkerTask.this.handleClassClass(classClass);
					}

					@Override
					public void handle(GenInterfaceClass interfaceClass) throws TaskException {
						SimpleGeneratorModelWalkerTask.this.handleInterfaceClass(interfaceClass);
					}

					// Primitive classes get no class callback, but the operation loop below still
					// runs for them.
					@Override
					public void handle(GenPrimitiveClass primitiveClass) throws TaskException {
						// only called on primitive classes (which we ignore)
					}
				});

				// handle the operations of the class
				Iterator<GenJavaOperation> j = current.getOperations().iterator();
				// Operations are handled after the class callback of the same class, so a handler
				// has already seen the owning class.
				while (j.hasNext()) {
					GenJavaOperation o = j.next();

					this.handleOperation(o);
				}

			}
			// Reached only when no handler threw, so finalizeTask never runs after a failed walk.
			this.finalizeTask();
		} catch (TaskException e) {
			return new ExceptionalTaskResult(e);
		}
		return new OKTaskResult();
	}

	public abstract void finalizeTask() throws TaskException;

}
