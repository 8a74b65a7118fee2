package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.util.Collections;
import java.util.Iterator;

/**
 * Adds to each operation's overridden operations the operations of the
 * supertypes that have an equal signature.
 *
 */
public class FillOverrideOperationWalker extends SimpleWalkerTaskForTypes {

	public FillOverrideOperationWalker(Model m, TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	/**
	 * @param c
	 *            the type whose own operations are matched against the
	 *            operations of its supertypes
	 * @throws TaskException
	 */
	@Override
	public void handleType(Type c) throws TaskException {
		// Only c itself is visited, and the operations matched are those of c.
		for (Iterator<Type> TypeIterator = Collections.singletonList(c).iterator(); TypeIterator.hasNext();) {
			Type currentType = TypeIterator.next();
			currentType.accept(new TypeVisitor() {

				// Types given as a TypeProxy or a composite type are skipped, not resolved.
				@Override
				public void handle(TypeProxy typeProxy) {

				}

				@Override
				public void handle(CompositeType compositeType) {

				}

				@Override
				public void handle(AtomicType atomicType) {
					atomicType.accept(new AtomicTypeVisitor() {

						@Override
						public void handle(ClassType clazz) {

							for (Iterator<Operation> operationIterator = clazz.getOperations().iterator(); operationIterator
									.hasNext();) {
								Operation currentOperation = operationIterator.next();

								// These are the supertypes of the type that declares the
								// operation, that is, the supertypes of c.
								for (Iterator<Type> currentOperationSuperClassIterator = currentOperation.getContainingType()
										.getSuperTypes().iterator(); currentOperationSuperClassIterator.hasNext();) {
									Type currentSuperType = currentOperationSuperClassIterator.next();

									currentSuperType.accept(new TypeVisitor() {

										@Override
										public void handle(TypeProxy typeProxy) {

										}

										@Override
										public void handle(CompositeType compositeType) {

										}

										@Override
										public void handle(AtomicType atomicType) {
											atomicType.accept(new AtomicTypeVisitor() {

												// This clazz shadows the outer one; here it is a
												// supertype of the operation's containing type.
												@Override
												public void handle(ClassType clazz) {

													for (Iterator<Operation> operationsInSuperTypeIterator = clazz
															.getOperations().iterator(); operationsInSuperTypeIterator
																	.hasNext();) {

														Operation overriddenOperation = operationsInSuperTypeIterator
																.next();

														// Every supertype operation with an equal signature
														// is added, so one operation can gain one entry per
														// matching supertype.
														if (overriddenOperation.getSignature()
																.equals(currentOperation.getSignature())) {
															currentOperation.getOverriddenOperations()
																	.add(overriddenOperation);
														}
													}
												}

												@Override
												public void handle(BaseType baseType) {

												}
											});
										}
									});

								}
							}

						}

						@Override
						public void handle(BaseType baseType) {

						}
					});
				}

			});
		}
	}

	@Override
	public void finalizeTask() throws TaskException {

	}

	@Override
	public void beginTask() throws TaskException {

	}

}
