package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.visitor.GroupElementExceptionVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;

/**
 * This class provides a kind of super convenient base implementation when
 * implementing a Walker, e.g. walking over the AST and processing the data.
 * There is a callback method for each kind of Group- / GroupElement to avoid
 * using a visitor. For details see the class documentation. This is only a
 * quick approach and not the preferred way to develop a walker!
 * 
 * Use the beginTask() method to store state from previous tasks in private
 * fields and the finalizeTask() if you are finished.
 */
public abstract class SimpleWalkerTask extends WalkerTask {

	private final Model m;

	public SimpleWalkerTask(final Model m, final TaskExecutor taskmanager) {
		super(taskmanager);
		this.m = m;
	}

	/**
	 * Always false: this task reports no transitive dependencies.
	 */
	@Override
	public boolean containsTransitive(final DependencyTask dependencyTask) {
		return false;
	}

	@Override
	public TaskResult doWork() {

		// Order matters: beginTask runs before any callback, and finalizeTask runs only after the
		// whole model has been walked. A TaskException from any step skips the remaining steps,
		// including finalizeTask, and becomes an ExceptionalTaskResult. Other exceptions
		// propagate.
		try {
			this.beginTask();
			this.walk();
			this.finalizeTask();
		} catch (final TaskException e) {
			return new ExceptionalTaskResult(e);
		}

		return new OKTaskResult();
	}

	/**
	 * This method walks the AST and handles all groups and all classtypes with
	 * all their GroupElements for you. For each kind of GroupElement there is a
	 * special callback method - easier than using a visitor.
	 * 
	 * @throws TaskException
	 */
	private void walk() throws TaskException {

		// Each group's callback fires before its elements, which gives a pre-order, depth-first
		// walk.
		for (final Group g : m.getGroups()) {
			handleGroup(g);
			processGroupElements(g);
		}

	}

	/**
	 * Calls itself for nested groups, so stack depth grows with group nesting.
	 */
	void processGroupElements(final Group g) throws TaskException {
		for (final GroupElement element : g.getGroupElements()) {

			element.accept(new GroupElementExceptionVisitor<TaskException>() {

				@Override
				public void handle(final Group group) throws TaskException {
					handleGroup(group);
					processGroupElements(group);
				}

				@Override
				public void handle(final ClassType classType) throws TaskException {

					// handleClass runs before the members. Then attributes, operations and
					// constructors follow, each in list order. Operations and constructors share
					// one callback.
					handleClass(classType);

					// Handle all the attributes
					for (Attribute attribute : classType.getAttributes()) {
						handleAttribute(attribute, classType);
					}
					// Handle all operations
					for (Operation operation : classType.getOperations()) {
						handleConstructorOrOperation(operation, classType);
					}
					// Handle all constructors
					for (Constructor constructor : classType.getConstructors()) {
						handleConstructorOrOperation(constructor, classType);
					}
				}
			});

		}
	}

	public Model getModel() {
		return m;
	}

}
