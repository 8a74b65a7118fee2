/*
 * Type visitor variant whose handlers both return X and may throw Exc.
 */
package de.raldatia.wtf.persistence.meta;

public interface TypeVisitorReturnException<X, Exc extends Exception> {

	X handleUserType(UserType userType) throws Exc;

	X handleBaseType(Type type) throws Exc;

}
