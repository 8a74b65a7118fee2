/*
 * Callback for Type.accept; user types and base types reach separate handlers.
 */
package de.raldatia.wtf.persistence.meta;

public interface TypeVisitor {

	public void handleUserType(UserType userType);

	public void handleBaseType(Type type);

}
