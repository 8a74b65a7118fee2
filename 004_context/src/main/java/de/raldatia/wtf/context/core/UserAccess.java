/*
 * Abstract base type whose only contract is a no-argument publish method.
 */
package de.raldatia.wtf.context.core;

public abstract class UserAccess {
	public abstract void publish();
}
