/*
 * Abstract state of a generic, recording whether it carries a bound; callers branch on it by
 * passing a visitor to one of the two accept forms rather than testing types.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenericTypeStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenericTypeStateVisitorReturn;

public abstract class GenericTypeState {
	
	protected GenericTypeState(){
	}

	public abstract void accept(GenericTypeStateVisitor visitor);

	public abstract <X> X accept(GenericTypeStateVisitorReturn<X> visitor);
}
