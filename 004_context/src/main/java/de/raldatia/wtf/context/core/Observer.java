/*
 * Callback interface that receives events such as field changes and method invocations.
 */
package de.raldatia.wtf.context.core;

public interface Observer {

	public void update(ObserverEvent event);

}
