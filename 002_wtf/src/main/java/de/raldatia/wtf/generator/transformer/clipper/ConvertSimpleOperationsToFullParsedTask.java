package de.raldatia.wtf.generator.transformer.clipper;

import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturnException;
import de.raldatia.wtf.generator.java.walker.SimpleGeneratorModelWalkerTask;
import de.raldatia.wtf.generator.transformer.exception.NoMatchingMethodException;

import java.util.Iterator;

/**
 * Transformation task that converts simple operations to full parsed operations via the {@link ClipperUtils#parseOperation(String, String)} method.
 * 
 */
public class ConvertSimpleOperationsToFullParsedTask extends SimpleGeneratorModelWalkerTask {
	/**
	 * Creates a task that converts simple operations to full parsed operations.
	 * 
	 * @param taskmanager
	 *        task manager that executes this task.
	 * @param javaGeneratorModel
	 *        java model whose simple operations will be converted to full parsed operations.
	 */
	public ConvertSimpleOperationsToFullParsedTask(final TaskExecutor taskmanager, final GeneratorModel javaGeneratorModel) {
		super(taskmanager, javaGeneratorModel);
	}

	/**
	 * Operations are converted per class in convert, so nothing happens per operation.
	 */
	@Override
	public void handleOperation(GenOperation o) throws TaskException {
		// convert on cclass and interfaceclass
	}

	@Override
	public void finalizeTask() throws TaskException {
		// nothing todo here
	}
	
	@Override
	public void handleClassClass(GenClassClass cc) throws TaskException {
		convert(cc);
	};
	
	@Override
	public void handleInterfaceClass(GenInterfaceClass ic) throws TaskException {
		convert(ic);
	}

	private void convert(GenClass genClass) throws TaskException {
		// Only the state of each operation changes; the operation collection itself is not
		// modified while iterating.
		Iterator<GenJavaOperation> iterator = genClass.getOperations().iterator();
		while(iterator.hasNext()) {
			GenJavaOperation current = iterator.next();
			// NoMatchingMethodException leaves the operation unchanged, both for already full
			// parsed states and for text that does not match. A TaskException from a model
			// operation that is not full parsed stops the task.
			try {
				GenFullParsedOperationState newState = convertOperation(current);
				current.setState(newState);
			} catch (NoMatchingMethodException e) {
				// operation keeps its current state
			}

		}
	}
	
	/**
	 * If the given op is a GenSimpleOperation, this method converts it into a GenFullParsed. Otherwise a
	 * {@link NoMatchingMethodException} is thrown.
	 * 
	 * @param op
	 *        the JavaOperation that will be converted.
	 * @return a fully parsed version of the simple operation.
	 * @throws NoMatchingMethodException
	 *         if this GenOperation is not matching with the expected or already full parsed.
	 * @throws TaskException
	 *         if the overwritten model operation is not full parsed.
	 */
	private GenFullParsedOperationState convertOperation(final GenOperation op)
	throws TaskException {

		// The visitor picks the branch by state kind. The full parsed branch throws, so convert
		// skips operations that are already converted.
		return op.getState().accept(new GenOperationStateVisitorReturnException<GenFullParsedOperationState, TaskException>() {

			@Override
			public GenFullParsedOperationState handle(final GenFullParsedOperationState s)
			throws NoMatchingMethodException { // NOPMD
				// already is a fullparsed op -> the caller catches this exception and leaves the state unchanged
				throw new NoMatchingMethodException(op.getName());
			}

			@Override
			public GenFullParsedOperationState handle(final GenSimpleOperationState o)
			throws TaskException {

				// The overwritten model operation must already be full parsed; otherwise
				// expectFullParsed throws a TaskException.
				final GenOperation modelOperation = o.getOverwrittenOperation();

				final GenFullParsedOperationState clippedOperation = ClipperUtils.parseOperation(o.getFullOperationWithPossibleImplementation(), op.getName());

				return mergeOp(expectFullParsed(modelOperation.getState()), clippedOperation);

			}

			// Side effect: the model operation's state gets the combined visibility, the clipped
			// body and comment, and the clipped modifiers. The clipped state itself is returned
			// and becomes the new state of the converted operation.
			private GenFullParsedOperationState mergeOp(final GenFullParsedOperationState modelOperation,
					final GenFullParsedOperationState clippedOperation) {
				modelOperation.setVisibility(modelOperation.getVisibility().min(clippedOperation.getVisibility()));
				modelOperation.setMethodBody(clippedOperation.getMethodBody());
				modelOperation.setComment(clippedOperation.getComment());
				modelOperation.getModifiers().addAll(clippedOperation.getModifiers());
				return clippedOperation;
			}

			private GenFullParsedOperationState expectFullParsed(final GenOperationState state) throws TaskException
			{
				return state.accept(new GenOperationStateVisitorReturnException<GenFullParsedOperationState, TaskException>()
				{
					@Override
					public GenFullParsedOperationState handle(final GenSimpleOperationState s) throws TaskException
					{
						throw new TaskException("Overridden Model operation must be full parsed.");
					}

					@Override
					public GenFullParsedOperationState handle(final GenFullParsedOperationState s) throws TaskException
					{
						return s;
					}
				});
			}
		});

	}
}
