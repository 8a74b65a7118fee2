/*
 * Unchecked framework exception with a fixed message, for a return method invoked on a dummy
 * collection.
 */
package de.raldatia.wtf.context.exception;

public class DummyCollectionUsed extends FrameworkException {


	private static final long serialVersionUID = 1L;
	
	public DummyCollectionUsed() {
		super("This exception occured because you invoked a return method on a dummy collection you should not see this");
	}
}
