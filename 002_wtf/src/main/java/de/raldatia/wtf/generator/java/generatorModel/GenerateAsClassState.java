/*
 * A data-free marker state that selects plain class generation and only routes both visitor kinds
 * to their handle overload for this state.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenerateAsStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenerateAsStateVisitorReturn;

public final class GenerateAsClassState extends GenerateAsState {

	@Override
	public void accept(GenerateAsStateVisitor visitor) {
		visitor.handle(this);

	}

	@Override
	public <X> X accept(GenerateAsStateVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

}
