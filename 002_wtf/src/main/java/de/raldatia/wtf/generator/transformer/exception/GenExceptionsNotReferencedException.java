/*
 * Task exception that carries one fixed message saying that no collection of GenException is
 * referenced for the type.
 */
package de.raldatia.wtf.generator.transformer.exception;

import de.raldatia.wtf.common.exception.walker.TaskException;

public class GenExceptionsNotReferencedException extends TaskException {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -4266702129026440058L;

	/**
	 * Takes no arguments, so every instance carries the same message.
	 */
	public GenExceptionsNotReferencedException() {
		super("For the Type no collection of GenException is referenced");
	}

}
