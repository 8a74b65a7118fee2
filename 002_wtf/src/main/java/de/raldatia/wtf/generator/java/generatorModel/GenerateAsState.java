/*
 * Base of the stateless generation-mode markers, whose subclasses are told apart only by the two
 * accept methods and not by any field.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenerateAsStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenerateAsStateVisitorReturn;

public abstract class GenerateAsState {

	protected GenerateAsState() {
		super();
	}
	

	public abstract void accept(GenerateAsStateVisitor visitor);
	
	public abstract <X> X accept(GenerateAsStateVisitorReturn<X> visitor);

}
