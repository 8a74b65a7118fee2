/*
 * A named item of the generation model whose accept passes it to the visitor's handle for advices.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenerationModelItemVisitor;

/**
 * A named advice of an aspect.
 */
public final class GenAdvice extends GenerationModelItem {

	private GenAdvice(final String name) {
		super(name);
	}

	@Override
	public void accept(final GenerationModelItemVisitor visitor) {
		visitor.handle(this);
	}

}
