/*
 * Reports a class name that occurs twice in a group task. It keeps only the message built from the
 * duplicate name and offers no position or editor marker.
 */
package de.raldatia.wtf.common.exception.walker;

/**
 * Signals a doubleoccurence of a classname in a grouptask
 * 
 */
public final class DoubleGroupcomponentException extends TaskException{

	private static final long serialVersionUID = 2997571004823672385L;

	private DoubleGroupcomponentException(final String doubleClassname) {
		super("Duplicate Classname: " + doubleClassname);
	}

	public static DoubleGroupcomponentException create(final String doubleClassname) {
		return new DoubleGroupcomponentException(doubleClassname);
	}
}
