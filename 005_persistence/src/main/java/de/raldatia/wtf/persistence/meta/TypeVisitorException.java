/*
 * Type visitor variant whose handlers may throw the given checked exception.
 */
package de.raldatia.wtf.persistence.meta;

public interface TypeVisitorException<Exc extends Exception> {

	public void handleUserType(UserType userType) throws Exc;

	public void handleBaseType(Type type) throws Exc;

}
