package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

/**
 * Base of the transformers that walk the groups, classes and members of the model and write into
 * the generator model; the walker callbacks are left to the subclasses.
 */
public abstract class Transformer extends SimpleWalkerTask {

	/**
	 * Set once in the constructor; every subclass writes into this same generator model.
	 */
	private final GeneratorModel generatorModel;

	/**
	 * The generator model passed here is the one the walker callbacks fill.
	 */
	protected Transformer(final Model model, final TaskExecutor taskmanager, final GeneratorModel generatorModel) {
		super(model, taskmanager);
		this.generatorModel = generatorModel;
	}

	public GeneratorModel getGeneratorModel() {
		return this.generatorModel;
	}

}
