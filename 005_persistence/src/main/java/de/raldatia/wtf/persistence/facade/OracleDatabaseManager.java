/*
 * Keeps one process-wide Oracle connection, configured from a properties reader and opened through
 * the thin JDBC driver. The expected order is setConnectionConstantsFromFile, then connect, then
 * getConnection or the facade getters, and finally disconnect. getConnection refuses to hand out
 * the connection while the connected flag is false. resetDatabase uses OracleDataBasePreparator
 * either to empty a valid schema or to drop and rebuild it, and then creates the stored procedures
 * if they are missing.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.ClassFacadeUninitializedException;
import de.raldatia.wtf.persistence.exception.NotConnectableException;
import de.raldatia.wtf.persistence.exception.NotConnectedException;
import de.raldatia.wtf.persistence.exception.OracleJDBCDriverMissing;
import de.raldatia.wtf.persistence.exception.OtherSQLException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.utils.PropertiesReader;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class OracleDatabaseManager extends DatabaseManager {

	//Oracle Constants
	private static final String JDBC_SEPERATOR = ":";
	private static final String CONNECTION_PREFIX_ORACLE = "jdbc:oracle:thin:@";
	private static final String JDBC_ORACLE_DRIVER_NAME = "oracle.jdbc.OracleDriver";

	/**
	 * Set only after a connection opens and reset by disconnect; getConnection checks it.
	 */
	private boolean isConnected = false;
	/**
	 * Created lazily on the first getClassFacade call and reused afterwards.
	 */
	private ClassFacade classFacade;
	private static OracleDatabaseManager instance;

	private String schemaName;
	private String userName;
	private String userPassword;
	private String oracleSID;
	private String hostname;
	private String port;


	/**
	 * Shared by every caller of getConnection. Only disconnect closes it; the preparator closes
	 * just its own statements.
	 */
	private Connection defaultConnection;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private OracleDatabaseManager () {

	}

	@Override
	public void setConnectionConstantsFromFile(PropertiesReader reader) throws IOException {
		this.schemaName = reader.getProperty("schema");
		this.userName = reader.getProperty("username");
		this.userPassword = reader.getProperty("password");
		this.oracleSID = reader.getProperty("sid");
		this.hostname = reader.getProperty("hostname");
		this.port = reader.getProperty("port");
	}

	@Override
	public void connect() throws PersistenceException {
		try {
			Class.forName(JDBC_ORACLE_DRIVER_NAME);
			// With hostname dbhost, port 1521 and SID SID1, the URL is
			// "jdbc:oracle:thin:@dbhost:1521:SID1".
			this.defaultConnection = DriverManager.getConnection(CONNECTION_PREFIX_ORACLE
					+ this.getHostname() + JDBC_SEPERATOR + this.getPort() + JDBC_SEPERATOR + this.getOracleSID(),
					this.getUserName(), this.getUserPassword());
			this.isConnected = true;
		} catch (ClassNotFoundException e) {
			throw new OracleJDBCDriverMissing();
		} catch (SQLException e) {
			throw new NotConnectableException(this, e);
		}
	}

	/**
	 * Returns the same connection object on every call; if the manager is not connected it throws
	 * NotConnectedException.
	 */
	public Connection getConnection() throws PersistenceException {
		if(this.isConnected) {
			return this.defaultConnection;
		} else {
			throw new NotConnectedException();
		}
	}

	@Override
	public ClassFacade getClassFacade() {
		if(this.classFacade == null) {
			this.classFacade = new OracleClassFacadeImplementation(this);
		}
		return this.classFacade;
	}

	@Override
	public ObjectFacade getObjectFacade() throws ClassFacadeUninitializedException {
		// A new object facade is built on each call, but all of them share the type manager of the
		// one cached class facade.
		return new OracleObjectFacadeImplementation(this, this.getClassFacade().getTypeManager());
	}

	@Override
	public void resetDatabase() throws PersistenceException, IOException {
		// A valid structure is only emptied. An invalid one is dropped and recreated. The
		// procedure check runs in both cases.
		OracleDataBasePreparator prep = new OracleDataBasePreparator();
		boolean tableStructureValid = prep.isTableStructureValid();
		if(tableStructureValid) {
			this.clearTables();
		} else {
			prep.dropWholeSchema();
			prep.createWholeSchema();
		}

		boolean areProceduresCreated = prep.areProceduresCreated();
		if(!areProceduresCreated) {
			prep.createProcedures();
		}
	}

	@Override
	public void clearTables() throws PersistenceException {
		//Reihenfolge: erst Objekte, danach Meta-Klassen
		OracleObjectFacadeImplementation of = new OracleObjectFacadeImplementation(this, null);
		// This object facade gets no type manager and is used here only to call clear().
		of.clear();
		this.getClassFacade().clear();
	}

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized OracleDatabaseManager getInstance() {
		if(OracleDatabaseManager.instance == null) {
			OracleDatabaseManager.instance = new OracleDatabaseManager();
		}
		return OracleDatabaseManager.instance;
	}

	@Override
	public void disconnect() throws PersistenceException {
		try {
			// If the manager is not connected, getConnection throws before close is reached. If
			// close fails, isConnected stays true.
			this.getConnection().close();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}

		this.isConnected = false;
	}

	@Override
	public boolean isConnected() {
		return this.isConnected;
	}

	public String getSchemaName() {
		return this.schemaName;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getUserPassword() {
		return this.userPassword;
	}

	public String getOracleSID() {
		return this.oracleSID;
	}

	public String getHostname() {
		return this.hostname;
	}

	public String getPort() {
		return this.port;
	}

}
