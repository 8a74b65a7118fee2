/*
 * Manages mandants, users and roles by calling stored functions of the database package
 * accountfacade through callable statements on the connection that OracleDatabaseManager supplies.
 * Each SQLException becomes an OtherSQLException, or a NameAlreadyExistsException when its error
 * code marks a duplicate name. Passwords are not sent to the database as given: both paths that
 * send one join it with the instance salt, hash it with MD5 and hex-encode it with toHex. logIn
 * checks the mandant's root password, caches its other users in the Mandant, and then sets the
 * flag that createUser, grantRoleToUser and getUsers require. createRole, getRolesFrom, getUser,
 * listAllRoles and createMandant work without a login.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.MandantNotLoggedInException;
import de.raldatia.wtf.persistence.exception.NameAlreadyExistsException;
import de.raldatia.wtf.persistence.exception.ObjectNotFoundException;
import de.raldatia.wtf.persistence.exception.OtherSQLException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.WrongPasswordException;
import de.raldatia.wtf.persistence.meta.Mandant;
import de.raldatia.wtf.persistence.meta.Role;
import de.raldatia.wtf.persistence.meta.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.internal.OracleCallableStatement;

public class OracleAuthorizationFacadeImplementation implements
		AuthorizationFacade {

	/**
	 * Set only at the end of a successful logIn, and no method here clears it; checkMandantLogIn
	 * reads it to guard the calls that rely on currentMandant.
	 */
	private boolean mandantLoggedIn;

	/**
	 * Assigned in logIn before the users are loaded, so a failed load leaves it set while
	 * mandantLoggedIn stays false.
	 */
	private Mandant currentMandant;

	/**
	 * Appended to every password before hashing; createUser and isPasswordCorrect must use the
	 * same salt, or stored hashes will never match.
	 */
	private final String salt;

	private final OracleDatabaseManager database;

	public OracleAuthorizationFacadeImplementation(final String salt,
			final OracleDatabaseManager databaseManager) {
		this.salt = salt;
		this.database = databaseManager;
		this.currentMandant = null;
		this.mandantLoggedIn = false;
	}

	/**
	 * Authorizes with the mandant id and the fixed user name root, then reads all users of the
	 * mandant from a cursor with the columns id, mandant id and name. Root is skipped, so it never
	 * enters the cached user set.
	 */
	@Override
	public void logIn(final Mandant mandant) throws PersistenceException {
		if (!isPasswordCorrect(mandant.getId(),
				"root", mandant.getRootPassword()))
			throw new WrongPasswordException(mandant.getId(),
					"root");
		this.currentMandant = mandant;
		try (CallableStatement statement = this.database
				.getConnection()
				.prepareCall(
						"begin ? := accountfacade.getAllUsersForMandant(?); end;");) {
			// The function returns a REF CURSOR, which can only be read after execute, through the
			// Oracle-specific getCursor.
			statement.registerOutParameter(1, OracleTypes.CURSOR);
			statement.setString(2, this.currentMandant.getId());
			statement.execute();
			try (ResultSet resultSet = ((OracleCallableStatement) statement)
					.getCursor(1);) {
				while (resultSet.next()) {
					final String name = resultSet.getString(3);
					if (!name.equals("root")) {
						final User entry = new User(resultSet.getLong(1), name,
								resultSet.getString(2));
						this.currentMandant.addUser(entry);
					}
				}
			}
			this.mandantLoggedIn = true;
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Hashes the password exactly as createUser does and returns true only when
	 * accountfacade.authorize returns 1. If MD5 is unavailable, the stack trace is printed and
	 * false is returned instead of an exception.
	 */
	@Override
	public boolean isPasswordCorrect(final String mandant,
			final String username, final String password)
			throws PersistenceException {
		final MessageDigest message;
		try {
			message = MessageDigest.getInstance("MD5");
			// The salt follows the password: password abc with salt xyz hashes the bytes of
			// abcxyz, and getBytes uses the platform default charset.
			message.update((password + this.salt).getBytes());
			final String hashedPW = toHex(message.digest());
			try (CallableStatement statement = this.database
					.getConnection()
					.prepareCall(
							"begin ? := accountfacade.authorize(?,?,?); end;");) {
				statement.registerOutParameter(1, Types.NUMERIC);
				statement.setString(2, mandant);
				statement.setString(3, username);
				statement.setString(4, hashedPW);
				statement.execute();
				return statement.getInt(1) == 1;
			} catch (SQLException e) {
				throw new OtherSQLException(e);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Throws MandantNotLoggedInException until a logIn has completed.
	 */
	private void checkMandantLogIn() throws MandantNotLoggedInException {
		if (!this.mandantLoggedIn)
			throw new MandantNotLoggedInException();
	}

	/**
	 * Creates the user under the logged-in mandant through the private overload, then adds it,
	 * with the id the database assigned, to the cached set so that getUsers sees it without a
	 * reload.
	 */
	@Override
	public User createUser(final String username, final String password)
			throws PersistenceException {
		checkMandantLogIn();
		final long id = createUser(this.currentMandant.getId(), username,
				password);
		final User result = new User(id, username, this.currentMandant.getId());
		this.currentMandant.addUser(result);
		return result;
	}

	@Override
	public void grantRoleToUser(final User user, final Role role)
			throws PersistenceException {
		checkMandantLogIn();
		// Only the two ids are passed; the procedure returns nothing, so success means no
		// exception was thrown.
		try (CallableStatement statement = this.database.getConnection()
				.prepareCall("begin accountfacade.addRoleToUser(?,?); end;");) {
			statement.setLong(1, user.getId());
			statement.setLong(2, role.getId());
			statement.execute();
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Needs no login. An error code equal to NameAlreadyExistsException.ERRORCODE becomes that
	 * exception; any other error is printed and wrapped.
	 */
	@Override
	public Role createRole(final String name) throws PersistenceException {
		try (CallableStatement statement = this.database.getConnection()
				.prepareCall("begin ? := accountfacade.createRole(?); end;");) {
			statement.registerOutParameter(1, Types.NUMERIC);
			statement.setString(2, name);
			statement.execute();
			return new Role(statement.getLong(1), name);
		} catch (SQLException e) {
			if (e.getErrorCode() == NameAlreadyExistsException.ERRORCODE)
				throw new NameAlreadyExistsException(e);
			e.printStackTrace();
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Roles are looked up by the user's mandant id and name rather than by user id, and each row
	 * of id and name goes into a HashSet; an empty cursor gives an empty set.
	 */
	@Override
	public Set<Role> getRolesFrom(final User user) throws PersistenceException {
		try (CallableStatement statement = this.database
				.getConnection()
				.prepareCall("begin ? := accountfacade.getRoles(?,?); end;");) {
			statement.registerOutParameter(1, OracleTypes.CURSOR);
			statement.setString(2, user.getMandantId());
			statement.setString(3, user.getName());
			statement.execute();
			try (ResultSet resultSet = ((OracleCallableStatement) statement)
					.getCursor(1);) {
				final Set<Role> result = new HashSet<>();
				while (resultSet.next()) {
					final Role entry = new Role(resultSet.getLong(1),
							resultSet.getString(2));
					result.add(entry);
				}
				return result;
			}
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Shared by the public createUser and by createMandant, it returns the new id from the NUMERIC
	 * out-parameter. Unlike isPasswordCorrect, it raises a missing MD5 algorithm as an Error.
	 */
	private long createUser(final String mandant, final String username,
			final String password) throws PersistenceException {
		try {
			final MessageDigest message = MessageDigest.getInstance("MD5");
			message.update((password + this.salt).getBytes());
			final String hashedPassword = toHex(message.digest());
			try (CallableStatement statement = this.database
					.getConnection()
					.prepareCall(
							"begin ? := accountfacade.createUser(?,?,?); end;");) {
				statement.registerOutParameter(1, Types.NUMERIC);
				statement.setString(2, mandant);
				statement.setString(3, username);
				statement.setString(4, hashedPassword);
				statement.execute();
				return statement.getLong(1);
			} catch (SQLException e) {
				if (e.getErrorCode() == NameAlreadyExistsException.ERRORCODE)
					throw new NameAlreadyExistsException(e);
				throw new OtherSQLException(e);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new Error(e);
		}
	}
	
	/**
	 * Creates the root account that logIn later authorizes against, and returns a Mandant that
	 * holds the password as given for that check; no login is required.
	 */
	@Override
	public Mandant createMandant(String id, String password)
			throws PersistenceException {
		createUser(id, "root", password);
		return new Mandant(id, password);
	}

	/**
	 * Returns the set held by the current Mandant, as filled by logIn and createUser, without
	 * querying the database.
	 */
	@Override
	public Set<User> getUsers() throws PersistenceException {
		checkMandantLogIn();
		return currentMandant.getUsers();
	}
	
	/**
	 * Only the first row is read, using the same column order as logIn. An empty cursor raises
	 * ObjectNotFoundException, which is not an SQLException and so passes through the catch.
	 */
	@Override
	public User getUser(final String mandant, final String name) throws PersistenceException {
		try (CallableStatement statement = this.database.getConnection().prepareCall(
				"begin ? := accountfacade.getUser(?,?); end;");){
			statement.registerOutParameter(1, OracleTypes.CURSOR);
			statement.setString(2, mandant);
			statement.setString(3, name);
			statement.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) statement)
					.getCursor(1);) {
				if (!resultSet.next())
					throw new ObjectNotFoundException();
				return new User(resultSet.getLong(1), resultSet.getString(3), resultSet.getString(2));
			}
		}catch (SQLException e) {
			e.printStackTrace();
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Calls getRoles without arguments, unlike getRolesFrom, and fills the set declared before the
	 * try, so the set is returned after the statement and cursor are closed.
	 */
	@Override
	public Set<Role> listAllRoles() throws PersistenceException {
		final Set<Role> result = new HashSet<Role>();
		try (CallableStatement statement = this.database.getConnection()
				.prepareCall(
						"begin ?:= accountfacade.getRoles; end;");) {
			statement.registerOutParameter(1, OracleTypes.CURSOR);
			statement.execute();
			try (ResultSet resultSet = ((OracleCallableStatement) statement)
					.getCursor(1);) {
				while (resultSet.next()) {
					result.add(new Role(resultSet.getLong(1), resultSet
							.getString(2)));
				}
			}
		} catch (SQLException e) {
			throw new OtherSQLException(e);
		}
		return result;
	}

	/**
	 * Upper-case hex digits indexed by nibble value 0 to 15.
	 */
	final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Writes two characters per byte, high nibble first. Masking with 0xFF maps a negative byte
	 * into 0 to 255, so byte -1 becomes 255 and yields FF, while byte 10 yields 0A; a 16-byte MD5
	 * digest therefore becomes 32 characters.
	 */
	private static String toHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i] & 0xFF;
			hexChars[i * 2] = hexArray[v >>> 4];
			hexChars[i * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

}
