package de.raldatia.wtf.persistence.utils;

import de.raldatia.wtf.persistence.meta.IntegerValue;
import de.raldatia.wtf.persistence.meta.Object;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Passes an integer as NUMBER to the routines whose names end in "Integer". The BigDecimal is
 * exact, so values beyond the range of a long are passed unchanged.
 */
public class DBConnectionIntegerHandler implements DBConnectionObjectHandler {

	private final BigInteger value;

	public DBConnectionIntegerHandler(BigInteger value) {
		this.value = value;
	}

	@Override
	public String getObjectTypeString() {
		// Appended to routine names, for example getMap plus Integer, so it must match the stored
		// routines.
		return "Integer";
	}

	@Override
	public void handleCall(CallableStatement call, int index) throws SQLException {
		// The conversion is exact. For example, 2^70 reaches the routine as 1180591620717411303424
		// without overflowing.
		call.setBigDecimal(index, new BigDecimal(this.value));
	}

	@Override
	public Object getObject() {
		return new IntegerValue(this.value);
	}
}
