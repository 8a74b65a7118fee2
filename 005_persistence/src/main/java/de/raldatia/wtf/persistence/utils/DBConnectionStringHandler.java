/*
 * Adapts one string for the object facade's stored calls: it supplies the routine suffix, binds
 * itself as a parameter and yields the matching meta-model value.
 */
package de.raldatia.wtf.persistence.utils;

import de.raldatia.wtf.persistence.meta.Object;
import de.raldatia.wtf.persistence.meta.StringValue;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Passes a string as VARCHAR to the routines whose names end in "String".
 */
public class DBConnectionStringHandler implements DBConnectionObjectHandler {

	private final String value;

	public DBConnectionStringHandler(String value) {
		this.value = value;
	}

	@Override
	public String getObjectTypeString() {
		return "String";
	}

	@Override
	public void handleCall(CallableStatement call, int index) throws SQLException {
		call.setString(index, this.value);
	}

	@Override
	public Object getObject() {
		// Each call builds a new StringValue, so two calls give two distinct objects.
		return new StringValue(this.value);
	}
}
