/*
 * Task exception that carries one fixed message saying that no GenType is referenced for the type.
 */
package de.raldatia.wtf.generator.transformer.exception;

import de.raldatia.wtf.common.exception.walker.TaskException;

public class GenTypeNotReferencedException extends TaskException {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -4266702129026440058L;

	/**
	 * Takes no arguments, so every instance carries the same message.
	 */
	public GenTypeNotReferencedException() {
		super("For the Type no GenType is referenced");
	}

}
