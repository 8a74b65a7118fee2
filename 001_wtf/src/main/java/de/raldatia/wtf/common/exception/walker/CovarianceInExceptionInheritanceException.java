/*
 * Checked exception with no message, no fields and no constructors beyond the implicit default
 * one.
 */
package de.raldatia.wtf.common.exception.walker;

public class CovarianceInExceptionInheritanceException extends Exception {
	
}
