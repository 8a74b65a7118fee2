/*
 * A stand-in for the Oracle server, for machines on which none can run: this JDBC driver accepts
 * the jdbc:oracle:thin:@host:port:sid URLs that OracleDatabaseManager builds and answers the
 * project's stored routines itself (StandInCall, StandInRoutines) on tables kept in one file per
 * host, port, sid and schema (StandInStore). It is not Oracle's driver and talks to no server.
 */
package de.raldatia.wtf.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's JDBC driver. Registered through META-INF/services/java.sql.Driver; on the
 * classpath before Oracle's driver it is asked first. A connection is a proxy whose callable
 * statements carry out the routines.
 */
public final class OracleStandInDriver implements Driver {

	/**
	 * Only the SID form host:port:sid; Oracle's thin driver also takes service-name URLs like
	 * @//host:port/service, which this driver declines.
	 */
	private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@([^:/]+):(\\d+):(\\w+)");

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		Matcher m = url == null ? null : URL.matcher(url);
		if (m == null || !m.matches()) {
			return null;
		}
		String user = info == null ? null : info.getProperty("user");
		Session session = new Session(m.group(1), m.group(2), m.group(3), user == null ? "STANDIN" : user);
		return (Connection) Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(),
				new Class<?>[] {Connection.class}, session);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && URL.matcher(url).matches();
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Oracle's way of reporting an error: "ORA-nnnnn: text", with nnnnn as the error code (so
	 * RAISE_APPLICATION_ERROR(-20003, ...) arrives as getErrorCode() == 20003).
	 */
	static SQLException error(int code, String text) {
		// Every code below 20000 gets SQLState 42000, while Oracle's driver gives constraint
		// errors like ORA-00001 and ORA-02291 SQLState 23000.
		return new SQLException(String.format("ORA-%05d: %s", code, text), code >= 20000 ? "72000" : "42000", code);
	}

	/**
	 * One connection: where it points, its current schema (the user's), and whether it is closed.
	 * Unqualified routine names resolve in the current schema, as on the server.
	 */
	static final class Session implements InvocationHandler {
		final String host;
		final String port;
		final String sid;
		final String schema;
		boolean closed;

		Session(String host, String port, String sid, String user) {
			this.host = host;
			this.port = port;
			this.sid = sid;
			this.schema = user.toUpperCase(Locale.ROOT);
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			switch (name) {
			case "close":
				this.closed = true;
				return null;
			case "prepareCall":
				if (this.closed) {
					throw error(17008, "Closed Connection");
				}
				return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] {
						CallableStatement.class, oracle.jdbc.internal.OracleCallableStatement.class},
						new StandInCall(this, (String) args[0]));
			case "toString":
				return "Oracle stand-in connection to " + this.host + ":" + this.port + ":" + this.sid;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				throw new SQLFeatureNotSupportedException("not carried out by the Oracle stand-in: Connection." + name);
			}
		}
	}
}
