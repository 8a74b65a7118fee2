/*
 * Walks the model's classes and builds the reverse of the supertype relation. Each class is added
 * to the subtype collection of every supertype that resolves to a class type, and base-type
 * supertypes are skipped. Classes with at least one supertype are also collected in visiting
 * order, and later readers get them through getClassesWithSupertypes. Groups, attributes,
 * constructors and operations are ignored.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class SubtypesFillTask extends SimpleWalkerTask {

	/**
	 * Initializes a SubtypeFillTask
	 * 
	 * @param m
	 */
	private SubtypesFillTask(Model m, TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	/**
	 * Filled only by handleClass; as an ArrayList it would list a class twice if that class were
	 * visited twice.
	 */
	private final Collection<ClassType> classesWithSupertypes = new ArrayList<ClassType>();

	public static SubtypesFillTask create(Model m, TaskExecutor taskmanager) {
		return new SubtypesFillTask(m, taskmanager);
	}

	@Override
	public void handleClass(final ClassType c) throws TaskException {
		if (c.getSuperTypes().size() > 0) {
			getClassesWithSupertypes().add(c);
		}
		final Iterator<Type> i = c.getSuperTypes().iterator();
		while (i.hasNext()) {
			final Type current = i.next();
			// Each supertype entry is resolved through HelperUtils to an atomic type before
			// dispatching on class type versus base type.
			final AtomicType currentAtomicType = HelperUtils.getReferencedAtomicType(current);
			currentAtomicType.accept(new AtomicTypeVisitor() {
				@Override
				public void handle(ClassType clazz) {
					clazz.getSubTypes().add(c);
				}

				@Override
				public void handle(BaseType baseType) {
					// Base types have no other types as subtypes.
				}
			});
		}
	}

	@Override
	public void handleGroup(Group g) throws TaskException {
	}

	@Override
	public void handleAttribute(Attribute a, ClassType owner) throws TaskException {
	}

	@Override
	public void finalizeTask() throws TaskException {
	}

	@Override
	public void beginTask() throws TaskException {
	}

	/**
	 * Returns the task's own list, not a copy, so changes made by callers affect it.
	 */
	public Collection<ClassType> getClassesWithSupertypes() {
		return this.classesWithSupertypes;
	}

	@Override
	public void handleConstructorOrOperation(ConstructorOrOperation coo, ClassType owner) throws TaskException {
	}
}
