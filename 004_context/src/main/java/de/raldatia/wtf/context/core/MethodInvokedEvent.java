/*
 * Observer event carrying only the name of the method that was invoked.
 */
package de.raldatia.wtf.context.core;

public class MethodInvokedEvent implements ObserverEvent {

	private final String methodName;

	public MethodInvokedEvent(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

}
