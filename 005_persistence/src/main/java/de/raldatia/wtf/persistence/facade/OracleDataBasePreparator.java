/*
 * Prepares an Oracle schema for the persistence layer by running SQL scripts loaded from the
 * classpath under scripts/ over the connection of the shared OracleDatabaseManager. The two check
 * methods first run the InitRoutines package scripts, then call one of its functions and read the
 * numeric result as a boolean. createWholeSchema and dropWholeSchema split their script on ';' and
 * run each piece, ignoring the Oracle error codes for an object that already exists or is missing.
 * The package-style scripts are instead sent whole, head before body. The manager must already be
 * connected, because every path gets its connection through getConnection, and SQL failures are
 * rethrown as OtherSQLException.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.OtherSQLException;
import de.raldatia.wtf.persistence.exception.PersistenceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class OracleDataBasePreparator {
	/**
	 * Set once in the constructor; because the manager is a singleton, every preparator uses the
	 * same connection.
	 */
	private OracleDatabaseManager databaseManager = null;
	/**
	 * Together with STORED_FUNCTION_PREFIX, this wraps a function call in an anonymous PL/SQL
	 * block whose single '?' receives the function result.
	 */
	private final static String CALL_SUFFIX = " end;";
	private final static String STORED_FUNCTION_PREFIX = "begin ? := ";

	// ORACLE CONSTANTS
	private final static int ORACLE_EXCEPTION_OBJECT_WITH_NAME_ALREADY_EXISTS = 955; // ORA-00955
	/**
	 * These three codes are the ones dropWholeSchema treats as "already gone", so a drop over a
	 * partly missing schema keeps going.
	 */
	private final static int ORACLE_EXCEPTION_TABLE_OR_VIEW_DOES_NOT_EXIST = 942; // ORA-00942
	private final static int ORACLE_EXCEPTION_SEQUENCER_DOES_NOT_EXIST = 2289; // ORA-02289
	private final static int ORACLE_EXCEPTION_OBJECT_DOES_NOT_EXIST = 4043; // ORA-04043

	// FILE AND DIR CONSTANTS
	private final static String SCRIPT_ROOT_DIR = "scripts/";

	/**
	 * Function names inside the InitRoutines package, called as schema.InitRoutines.name by the
	 * check methods.
	 */
	private final static String PROCEDURE_NAME_CHECK_VALID_TABLE_STRUCTURE = "isValidTableStructureCreated";
	private final static String PROCEDURE_NAME_CHECK_VALID_PROCEDURES = "areProceduresCreated";

	// Package providing a namespace for the init procedures
	private final static String PACKAGE_NAME_INIT_ROUTINES = "InitRoutines";
	private final static String SCRIPT_NAME_INIT_ROUTINES = "InitRoutines.sql"; // Package Head
	private final static String SCRIPT_NAME_INIT_ROUTINES_BODY = "InitRoutinesBody.sql"; // Package Body

	/**
	 * Each name is prefixed with SCRIPT_ROOT_DIR and looked up on the classpath, e.g.
	 * scripts/schemaF.sql.
	 */
	private final static String SCRIPT_NAME_CREATE_SCHEMA_TABLES = "schemaF.sql";
	private final static String SCRIPT_NAME_CREATE_SCHEMA_EXCEPTION = "userException.sql";
	private final static String SCRIPT_NAME_DROP_SCHEMA = "dropStatements.sql";
	private final static String SCRIPT_NAME_CREATE_PROCEDURES_OBJECT_FACADE = "objectfacade.sql";
	private final static String SCRIPT_NAME_CREATE_PROCEDURES_OBJECT_FACADE_BODY = "objectfacadebody.sql";
	private final static String SCRIPT_NAME_CREATE_PROCEDURES_CLASS_FACADE = "classfacade.sql";
	private final static String SCRIPT_NAME_CREATE_PROCEDURES_CLASS_FACADE_BODY = "classfacadebody.sql";
	private final static String SCRIPT_NAME_CREATE_PROCEDURES_ACCOUNT_FACADE = "accountfacade.sql";
	private final static String SCRIPT_NAME_CREATE_PROCEDURES_ACCOUNT_FACADE_BODY = "accountfacadebody.sql";

	public OracleDataBasePreparator() {
		this.databaseManager = OracleDatabaseManager.getInstance();
	}

	/**
	 * Reads a classpath resource through this class's loader and rejoins its lines with "\n", so
	 * every line, the last included, ends in a single newline; for example "a\r\nb" becomes
	 * "a\nb\n".
	 */
	private String readFile(String path, Charset encoding) throws IOException {
		ClassLoader classLoader = getClass().getClassLoader();
		InputStream inputStream = classLoader.getResourceAsStream(path);
		StringBuilder stringBuilder = new StringBuilder();
		// Try-with-resources closes the reader and with it the resource stream, even when reading
		// fails.
		try(BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))){
			String line;
			while((line = in.readLine()) != null){
				stringBuilder.append(line);
				stringBuilder.append("\n");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Both check methods call this first, so the two InitRoutines scripts run again before every
	 * check. Each script text goes to the driver as one call without splitting, so semicolons
	 * inside the package text stay intact.
	 */
	private void createInitRoutines() throws PersistenceException, IOException {
		// Create package head and body
		try (CallableStatement initRoutines = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_INIT_ROUTINES, Charset.defaultCharset()))) {
			initRoutines.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		// The body runs after the head because Oracle compiles a package body against an existing
		// package specification.
		try (CallableStatement initRoutinesBody = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_INIT_ROUTINES_BODY, Charset.defaultCharset()))) {
			initRoutinesBody.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Builds the call from the schema name; with schema APP it is "begin ? :=
	 * APP.InitRoutines.isValidTableStructureCreated; end;". A result of 0 means false, and any
	 * other number means true.
	 */
	public boolean isTableStructureValid() throws IOException, PersistenceException {
		this.createInitRoutines();

		try (CallableStatement isValidTableStructureCreated = this.databaseManager.getConnection()
				.prepareCall(OracleDataBasePreparator.STORED_FUNCTION_PREFIX
						+ OracleDatabaseManager.getInstance().getSchemaName() + '.'
						+ OracleDataBasePreparator.PACKAGE_NAME_INIT_ROUTINES + '.'
						+ OracleDataBasePreparator.PROCEDURE_NAME_CHECK_VALID_TABLE_STRUCTURE + ';'
						+ OracleDataBasePreparator.CALL_SUFFIX)) {

			// Index 1 is the '?' in the prefix, the only bind marker in the call text.
			isValidTableStructureCreated.registerOutParameter(1, Types.NUMERIC);
			// Only executing the call and reading its result are guarded here. A failure while
			// preparing the call falls through to the outer catch and is rethrown as
			// OtherSQLException.
			try {
				isValidTableStructureCreated.execute();
				return isValidTableStructureCreated.getInt(1) != 0;
			} catch (SQLException e) { // a failing check counts as an invalid structure
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Same flow as isTableStructureValid, but it calls areProceduresCreated in the InitRoutines
	 * package; a nonzero result means true.
	 */
	public boolean areProceduresCreated() throws IOException, PersistenceException {
		this.createInitRoutines();
		try (CallableStatement areValidProceduresCreated = this.databaseManager.getConnection()
				.prepareCall(OracleDataBasePreparator.STORED_FUNCTION_PREFIX
						+ OracleDatabaseManager.getInstance().getSchemaName() + '.'
						+ OracleDataBasePreparator.PACKAGE_NAME_INIT_ROUTINES + '.'
						+ OracleDataBasePreparator.PROCEDURE_NAME_CHECK_VALID_PROCEDURES + ';'
						+ OracleDataBasePreparator.CALL_SUFFIX)) {
			areValidProceduresCreated.registerOutParameter(1, Types.NUMERIC);
			try {
				areValidProceduresCreated.execute();
				return areValidProceduresCreated.getInt(1) != 0;
			} catch (SQLException e) { // a failing check counts as missing procedures
				return false;
			}
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	/**
	 * A single Statement is reused for every piece of the table script and is closed once all
	 * pieces have run or one has failed.
	 */
	public void createWholeSchema() throws PersistenceException, IOException {
		// Create schema
		try (Statement statement = this.databaseManager.getConnection().createStatement()) {
			String tableSchemaString = this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_SCHEMA_TABLES, Charset.defaultCharset());
			// The script is split on every ';' and each non-blank piece runs as its own statement, so the
			// table script must use ';' only as a statement terminator. ORA-00955 (name already in
			// use) is ignored so the script can run again over a partly built schema. Any other
			// error aborts the remaining pieces.
			for (String part : tableSchemaString.split(";")) {
				try {
					if (!part.trim().isEmpty()) {
						statement.execute(part);
					}
				} catch (SQLException e) {
					if (e.getErrorCode() != ORACLE_EXCEPTION_OBJECT_WITH_NAME_ALREADY_EXISTS) {
						throw e;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new OtherSQLException(e);
		}
	}

	/**
	 * The drop script is split on ';' the same way. A piece that fails with one of the three
	 * ignored codes is skipped; any other error stops the loop and is rethrown as
	 * OtherSQLException.
	 */
	public void dropWholeSchema() throws PersistenceException, IOException {
		// Drop whole schema
		try (Statement statement = this.databaseManager.getConnection().createStatement()) {
			String tableSchemaString = this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_DROP_SCHEMA, Charset.defaultCharset());
			for (String part : tableSchemaString.split(";")) {
				try {
					// readFile appends "\n" after every line, so each piece after a ';' starts
					// with that newline. The last piece is usually just "\n". Example: "drop
					// A;\ndrop B;\n" splits into "drop A", "\ndrop B", "\n"; once its leading newline
					// is dropped, the empty third piece is skipped.
					if (part.startsWith("\n")) {
						// Skip newline at the begin of the statement
						part = part.substring(1);
					}
					// Only a piece that is empty after its leading newline is removed gets
					// skipped.
					if (!part.isEmpty()) {
						statement.execute(part);
					}
				} catch (SQLException e) {
					if (e.getErrorCode() != ORACLE_EXCEPTION_SEQUENCER_DOES_NOT_EXIST
							&& e.getErrorCode() != ORACLE_EXCEPTION_TABLE_OR_VIEW_DOES_NOT_EXIST
							&& e.getErrorCode() != ORACLE_EXCEPTION_OBJECT_DOES_NOT_EXIST) {
						throw e;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Runs seven scripts in a fixed order: userException, then the head and body of the class,
	 * object and account facades. Each one is sent whole, like the InitRoutines scripts. The first
	 * failure throws and the remaining scripts do not run, while scripts that already ran stay in
	 * effect.
	 */
	public void createProcedures() throws IOException, PersistenceException {
		// Create schema exception
		try (CallableStatement createProceduresCall = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_SCHEMA_EXCEPTION, Charset.defaultCharset()))) {
			createProceduresCall.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		// Create schema procedures
		try (CallableStatement createProceduresCall = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_PROCEDURES_CLASS_FACADE, Charset.defaultCharset()))) {
			createProceduresCall.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		try (CallableStatement createProceduresCall = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_PROCEDURES_CLASS_FACADE_BODY, Charset.defaultCharset()))) {
			createProceduresCall.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		try (CallableStatement createProceduresCall = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_PROCEDURES_OBJECT_FACADE, Charset.defaultCharset()))) {
			createProceduresCall.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		try (CallableStatement createProceduresCall = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_PROCEDURES_OBJECT_FACADE_BODY, Charset.defaultCharset()))) {
			createProceduresCall.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		try (CallableStatement createProceduresCall = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_PROCEDURES_ACCOUNT_FACADE, Charset.defaultCharset()))) {
			createProceduresCall.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		try (CallableStatement createProceduresCall = this.databaseManager.getConnection()
				.prepareCall(this.readFile(SCRIPT_ROOT_DIR + SCRIPT_NAME_CREATE_PROCEDURES_ACCOUNT_FACADE_BODY, Charset.defaultCharset()))) {
			createProceduresCall.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
	}

}
