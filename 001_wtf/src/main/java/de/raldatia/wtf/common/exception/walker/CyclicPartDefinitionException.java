package de.raldatia.wtf.common.exception.walker;

/**
 * Signals a cyclic definition of GroupTasks
 * 
 */
public final class CyclicPartDefinitionException extends Exception {
	
	private static final long serialVersionUID = -326434925182282784L;

	/**
	 * Constructor of a CyclicPartDefinitionException
	 */
	private CyclicPartDefinitionException() {
		// Carries no detail and extends Exception directly, so catching TaskException does not
		// catch it.
		super("Cyclic Part definition in GroupTask");
	}

	public static CyclicPartDefinitionException create() {
		return new CyclicPartDefinitionException();
	}

}
