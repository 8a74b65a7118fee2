/*
 * Type visitor variant whose handlers return a result of type X.
 */
package de.raldatia.wtf.persistence.meta;

public interface TypeVisitorReturn<X> {

	X handleUserType(UserType userType);

	X handleBaseType(Type type);

}
