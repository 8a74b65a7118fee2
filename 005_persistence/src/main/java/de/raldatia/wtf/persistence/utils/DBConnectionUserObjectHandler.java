package de.raldatia.wtf.persistence.utils;

import de.raldatia.wtf.persistence.meta.Object;
import de.raldatia.wtf.persistence.meta.UserObject;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Passes the id of a user object to the routines whose names end in "UserObject".
 */
public class DBConnectionUserObjectHandler implements DBConnectionObjectHandler {

	private final UserObject value;

	public DBConnectionUserObjectHandler(UserObject value) {
		this.value = value;
	}

	@Override
	public String getObjectTypeString() {
		return "UserObject";
	}

	@Override
	public void handleCall(CallableStatement call, int index) throws SQLException {
		// Only the object's id is bound, so the routine sees none of its other state.
		call.setLong(index, this.value.getId());
	}

	@Override
	public Object getObject() {
		// Returns the same instance, whereas the value handlers wrap a new value each time.
		return this.value;
	}
}
