/*
 * Does its work only for operations. handleConstructorOrOperation dispatches each constructor or
 * operation through a visitor and skips constructors. For an operation, it hands the return type
 * to a TypeVisitor whose handlers for proxy, composite and atomic types have empty bodies. Every
 * other callback is empty, so a run visits return types but records nothing from this class's own
 * code.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

public class CovarianceInExceptionInheritanceChecker extends SimpleWalkerTask {

	/**
	 * Created per instance but never read.
	 */
	ExceptionInhHelper helper = new ExceptionInhHelper();

	/**
	 * The helper field's initializer runs right after the super call returns, before any later
	 * statements of this constructor.
	 */
	public CovarianceInExceptionInheritanceChecker(Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	@Override
	public void handleClass(ClassType c) throws TaskException {
	}

	@Override
	public void handleGroup(Group g) throws TaskException {
	}

	@Override
	public void handleAttribute(Attribute a, ClassType owner) throws TaskException {
	}

	@Override
	public void handleConstructorOrOperation(ConstructorOrOperation coo, ClassType owner) throws TaskException {
		coo.accept(new ConstructorOrOperationExceptionVisitor<TaskException>() {

			@Override
			public void handleOperation(final Operation operation) throws TaskException {
				// The return type's own accept picks which of the three handlers runs, according
				// to whether it is a proxy, a composite or an atomic type.
				operation.getReturnType().accept(new TypeVisitor() {
					
					@Override
					public void handle(TypeProxy typeProxy) {
					}
					
					@Override
					public void handle(CompositeType compositeType) {
					}
					
					@Override
					public void handle(AtomicType atomicType) {
					}
				});
			}

			// Constructors have no return type to visit, so this branch leaves them out.
			@Override
			public void handleConstructor(final Constructor constructor) throws TaskException {
				// Not affected
			}

		});
		
		
	}

	@Override
	public void finalizeTask() throws TaskException {
	}

	@Override
	public void beginTask() throws TaskException {
	}



}
