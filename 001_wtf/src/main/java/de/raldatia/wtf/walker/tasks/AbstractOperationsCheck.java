/*
 * Rejects abstract operations declared in a class that is not itself abstract. When handleClass is
 * called for a class, it first checks the class modifiers for the abstract modifier. It scans the
 * class's operations only if that modifier is absent, and throws on the first operation that
 * carries the abstract operation modifier. Every other callback is empty and the task keeps no
 * fields, so its results do not depend on call order.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.OperationModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.walker.AbstractOperationsException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

/**
 * Checks for usage of abstract operations inside non-abstract classes.
 *
 */
public final class AbstractOperationsCheck extends SimpleWalkerTask {

	private AbstractOperationsCheck(final Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	public static AbstractOperationsCheck create(final Model m, final TaskExecutor taskmanager) {
		return new AbstractOperationsCheck(m, taskmanager);
	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
		// Do nothing
	}

	@Override
	public void handleClass(final ClassType c) throws TaskException {
		// contains compares by equals against a fresh modifier built with a null argument, so the
		// test matches only when modifier equality ignores that argument.
		final boolean isAbstractClass = c.getModifiers().contains(ClassModifierAbstract.create(null));
		if (!isAbstractClass) {
			final OperationModifierAbstract operationModifierAbstract = OperationModifierAbstract.create(null);
			for (final Operation op : c.getOperations()) {
				if (op.getModifiers().contains(operationModifierAbstract)) {
					// Throwing ends the scan, so a class with several abstract operations reports
					// only the first one in iteration order.
					throw AbstractOperationsException.create(op.getFirstToken(), op.getLastToken());
				}
			}
		}
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		// Do nothing
	}

	@Override
	public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner) throws TaskException {
		// Do nothing
	}

	@Override
	public void finalizeTask() throws TaskException {
		// Do nothing
	}

	@Override
	public void beginTask() throws TaskException {
		// Do nothing
	}

}
