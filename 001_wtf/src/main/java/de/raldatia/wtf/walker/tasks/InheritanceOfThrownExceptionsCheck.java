/*
 * Checks each operation handed to it against the operations recorded as the ones it overrides. It
 * fails with a TaskException when the operation's return type is not at least as special as the
 * return type of each of those operations. Constructors, classes, groups and attributes are passed
 * over. The overridden list is only read here; FillOverrideOperationWalker in this package fills
 * it, and if nothing has filled it the loop does nothing and the operation passes.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.Iterator;

/**
 * For each operation, its return type, which holds the exceptions it throws, must be at least as
 * special as the return type of every entry in its overridden operations.
 */
public class InheritanceOfThrownExceptionsCheck extends SimpleWalkerTask {

	public InheritanceOfThrownExceptionsCheck(Model m, TaskExecutor taskmanager) {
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
			public void handleOperation(Operation operation) throws TaskException {
				// The first failing pair ends the check, and the message names neither operation.
				for (Iterator<Operation> itr = operation.getOverriddenOperations().iterator(); itr.hasNext();){
					Operation op = itr.next();
					// The direction matters: the overriding operation's return type is the
					// receiver, and the overridden operation's return type is the argument.
					if(!operation.getReturnType().isMoreOrEqualSpecialThan(op.getReturnType())){
						throw new TaskException("Wrong Inheritance in Thrown Exceptions! ");
					}
				}
				
			}
			
			@Override
			public void handleConstructor(Constructor constructor) throws TaskException {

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
