package de.raldatia.wtf.persistence.utils;

import de.raldatia.wtf.persistence.meta.Object;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Passes one value (a string, an integer or a user object) to a stored routine of the object
 * facade. The kind of the value selects the routine: its type string is appended to the routine's
 * name, for example "getMap" + "String".
 */
public interface DBConnectionObjectHandler {

	/**
	 * @return the suffix naming the routine for this kind of value
	 */
	String getObjectTypeString();

	/**
	 * Binds the value to the placeholder with the given index.
	 */
	void handleCall(CallableStatement call, int index) throws SQLException;

	/**
	 * @return the value as an object of the meta model, used as a link's target or key
	 */
	Object getObject();
}
