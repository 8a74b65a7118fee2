/*
 * Task exception whose message is a fixed prefix followed by the name of the function passed in.
 */
package de.raldatia.wtf.generator.transformer.exception;

import de.raldatia.wtf.common.exception.walker.TaskException;

public class NoMatchingMethodException extends TaskException {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	private static final String NO_MATCHING_METHOD = "The function in clipper cannot be decoded: ";

	/**
	 * The name is appended directly after the prefix, so "foo" gives the prefix followed by "foo".
	 */
	public NoMatchingMethodException(String functionName) {
		super(NO_MATCHING_METHOD + functionName);
	}

}
