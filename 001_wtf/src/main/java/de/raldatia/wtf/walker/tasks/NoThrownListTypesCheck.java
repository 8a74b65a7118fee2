/*
 * Walks the return type of each operation handed to it. When that type is a composite that reports
 * itself as a thrown type, it dispatches on the composite's kind through a CompositeTypeVisitor.
 * Groups, classes, attributes and constructors are passed over, and the begin and finalize hooks
 * do nothing. Each operation is dispatched twice: the outer visitor's operation branch hands it to
 * an inner visitor, whose operation branch does the return-type work. No branch here raises a
 * TaskException.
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
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

public final class NoThrownListTypesCheck extends SimpleWalkerTask {

	public NoThrownListTypesCheck(Model m, TaskExecutor taskmanager) {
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
		// The outer visitor passes constructors over and, for an operation, only forwards it to
		// the inner visitor below.
		coo.accept(new ConstructorOrOperationExceptionVisitor<TaskException>() {

			@Override
			public void handleOperation(Operation operation) throws TaskException {
				operation.accept(new ConstructorOrOperationExceptionVisitor<TaskException>() {

					@Override
					public void handleOperation(Operation operation) throws TaskException {
						// The top level of the return type decides the branch. Proxies and atomic
						// types are left as they are, and a proxy is not resolved to its target.
						operation.getReturnType().accept(new TypeVisitor() {

							@Override
							public void handle(TypeProxy typeProxy) {

							}

							@Override
							public void handle(CompositeType compositeType) {
								// Composite return types that do not report themselves as thrown
								// types go no further.
								if (compositeType.isThrownType()) {
									// Each composite kind has its own handler, and all of them
									// return normally without raising a TaskException.
									compositeType.accept(new CompositeTypeVisitor() {

										@Override
										public void handle(ThrownType thrownType) {

										}

										@Override
										public void handle(SumType sum) {

										}

										@Override
										public void handle(ProductType product) {
											product.isThrownType();

										}

										@Override
										public void handle(MapType map) {

										}

										@Override
										public void handle(ListType list) {

										}
									});
								}

							}

							// An atomic return type, class or base, needs no further look here.
							@Override
							public void handle(AtomicType atomicType) {

							}
						});
					}

					@Override
					public void handleConstructor(Constructor constructor) throws TaskException {

					}
				});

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
