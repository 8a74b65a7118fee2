/*
 * A stand-in for the Oracle server: a callable statement of the stand-in driver. It takes the
 * anonymous blocks the facades send ("begin ? := S.pkg.fn(?,...); end;" or
 * "begin S.pkg.p(?,...); end;"), collects the bound values and hands the call to StandInRoutines;
 * a cursor comes back as a ResultSet over the rows the routine built.
 */
package de.raldatia.wtf.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler of a proxy implementing CallableStatement and Oracle's OracleCallableStatement (for
 * getCursor). Placeholder 1 of a function call is its result; the others are the arguments in
 * order.
 */
final class StandInCall implements InvocationHandler {

	/**
	 * Only a block calling one routine is accepted; any other PL/SQL, which Oracle would run,
	 * fails here with ORA-00900.
	 */
	private static final Pattern BLOCK = Pattern.compile(
			"\\s*begin\\s+(\\?\\s*:=\\s*)?([\\w$#]+(?:\\.[\\w$#]+){1,2})\\s*(?:\\(([^)]*)\\))?\\s*;\\s*end\\s*;\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final OracleStandInDriver.Session session;
	private final String sql;
	private final Map<Integer, Object> bound = new HashMap<>();
	private Object result;
	private boolean closed;

	StandInCall(OracleStandInDriver.Session session, String sql) {
		this.session = session;
		this.sql = sql;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		switch (name) {
		case "execute":
			execute();
			return false;
		case "registerOutParameter":
			// Out types are ignored, unlike Oracle's driver; the getter used decides how the
			// result is read.
			return null;
		case "setNull":
			this.bound.put((Integer) args[0], null);
			return null;
		case "getCursor":
			return resultSet(rows((Integer) args[0]));
		case "getLong":
		case "getInt":
		case "getString":
		case "getBigDecimal":
			if (args.length == 1 && args[0] instanceof Integer) {
				return convert(((Integer) args[0]) == 1 ? this.result : this.bound.get(args[0]), name);
			}
			break;
		case "close":
			this.closed = true;
			return null;
		case "toString":
			return "Oracle stand-in call: " + this.sql;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		default:
			if (name.startsWith("set") && args != null && args.length == 2 && args[0] instanceof Integer) {
				this.bound.put((Integer) args[0], args[1]);
				return null;
			}
		}
		throw new SQLFeatureNotSupportedException("not carried out by the Oracle stand-in: CallableStatement." + name);
	}

	/**
	 * Splits the block into schema, package and routine, gathers the arguments and runs the
	 * routine on the store of this connection and schema.
	 */
	private void execute() throws SQLException {
		if (this.closed) {
			throw OracleStandInDriver.error(17009, "Closed Statement");
		}
		Matcher m = BLOCK.matcher(this.sql);
		if (!m.matches()) {
			throw OracleStandInDriver.error(900, "invalid SQL statement");
		}
		boolean function = m.group(1) != null;
		String[] parts = m.group(2).toUpperCase(Locale.ROOT).split("\\.");
		String schema = parts.length == 3 ? parts[0] : this.session.schema;
		String pkg = parts[parts.length - 2].toLowerCase(Locale.ROOT);
		String routine = parts[parts.length - 1].toLowerCase(Locale.ROOT);
		int count = m.group(3) == null || m.group(3).isBlank() ? 0 : m.group(3).split(",").length;
		List<Object> arguments = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			arguments.add(this.bound.get(function ? i + 2 : i + 1));
		}
		this.result = StandInStore.run(this.session, schema, pkg, routine, arguments);
	}

	@SuppressWarnings("unchecked")
	private List<Object[]> rows(int index) throws SQLException {
		Object value = index == 1 ? this.result : null;
		if (!(value instanceof List)) {
			throw OracleStandInDriver.error(17004, "Invalid column type: parameter " + index + " is no cursor");
		}
		return (List<Object[]>) value;
	}

	/**
	 * Reads a stored value the way the getter asks for it; NULL reads as 0 for numbers.
	 */
	static Object convert(Object value, String getter) {
		switch (getter) {
		case "getLong":
			return value == null ? 0L : ((Number) value).longValue();
		case "getInt":
			return value == null ? 0 : ((Number) value).intValue();
		case "getBigDecimal":
			return value == null ? null : new BigDecimal(value.toString());
		default:
			return value == null ? null : value.toString();
		}
	}

	/**
	 * A forward-only ResultSet over the cursor's rows (columns counted from 1).
	 */
	static ResultSet resultSet(List<Object[]> rows) {
		int[] at = {-1};
		return (ResultSet) Proxy.newProxyInstance(StandInCall.class.getClassLoader(), new Class<?>[] {ResultSet.class},
				(proxy, method, args) -> {
					String name = method.getName();
					switch (name) {
					case "next":
						return ++at[0] < rows.size();
					case "close":
						return null;
					case "getLong":
					case "getInt":
					case "getString":
						if (args.length == 1 && args[0] instanceof Integer && at[0] >= 0 && at[0] < rows.size()
								&& (Integer) args[0] >= 1 && (Integer) args[0] <= rows.get(at[0]).length) {
							return convert(rows.get(at[0])[(Integer) args[0] - 1], name);
						}
						throw OracleStandInDriver.error(17003, "Invalid column index");
					case "toString":
						return "Oracle stand-in cursor of " + rows.size() + " rows";
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						// Other getters, like getBigDecimal, and reading by column name fail here,
						// while Oracle's ResultSet supports them.
						throw new SQLFeatureNotSupportedException("not carried out by the Oracle stand-in: ResultSet." + name);
					}
				});
	}
}
