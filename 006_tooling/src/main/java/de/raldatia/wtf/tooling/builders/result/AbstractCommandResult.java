/*
 * Base type for command outcomes, which callers inspect through a visitor.
 */
package de.raldatia.wtf.tooling.builders.result;

public abstract class AbstractCommandResult<T> {

	public abstract void accept(AbstractCommandResultVisitor<T> visitor);
	
}
