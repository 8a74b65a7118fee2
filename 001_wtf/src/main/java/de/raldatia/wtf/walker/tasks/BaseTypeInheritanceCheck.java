/*
 * Rejects classes whose super types resolve to the model's integer or string type. handleClass
 * goes through the class's super types in order and resolves each one with
 * HelperUtils.getReferencedType. It compares the result with getModel().getInteger() and
 * getModel().getString(), and the first match throws. The other callbacks are empty and the task
 * keeps no state between calls.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.walker.BaseTypeInheritanceException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.Collection;
import java.util.Iterator;

/**
 * Checks for occurrences of inheritance relationships between a class and a base type.
 * 
 *
 */
public final class BaseTypeInheritanceCheck extends SimpleWalkerTask {

	private BaseTypeInheritanceCheck(final Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	public static BaseTypeInheritanceCheck create(final Model m, final TaskExecutor taskmanager) {
		return new BaseTypeInheritanceCheck(m, taskmanager);
	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
		// Do nothing.
	}

	@Override
	public void handleClass(final ClassType c) throws TaskException {
		final Collection<Type> superTypes = c.getSuperTypes();
		final Iterator<Type> iterator = superTypes.iterator();
		while (iterator.hasNext()) {
			final Type currentSuperType = iterator.next();
			// The comparison uses the resolved type, but the error position comes from the super
			// type as listed on the class, so the reported tokens point at that declaration in the
			// source.
			final Type targetType = HelperUtils.getReferencedType(currentSuperType);
			if (targetType.equals(getModel().getInteger()) || targetType.equals(getModel().getString())) {
				// Only the first offending super type is reported; later ones in the same class
				// are not examined by this call.
				throw BaseTypeInheritanceException.create(c.getName(), currentSuperType.getFirstToken(), currentSuperType.getLastToken());
			}
		}
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		// Do nothing.
	}

	@Override
	public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner) throws TaskException {
		// Do nothing.
	}

	@Override
	public void finalizeTask() throws TaskException {
		// Do nothing.
	}

	@Override
	public void beginTask() throws TaskException {
		// Do nothing.
	}

}
