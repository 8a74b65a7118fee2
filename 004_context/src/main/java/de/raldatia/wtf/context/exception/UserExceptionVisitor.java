/*
 * Empty interface used as the parameter type of UserException's accept method.
 */
package de.raldatia.wtf.context.exception;

public interface UserExceptionVisitor {
}
