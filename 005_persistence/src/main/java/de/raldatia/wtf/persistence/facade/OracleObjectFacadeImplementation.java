/*
 * Maps every persistence operation of the facade interface onto one stored function or procedure
 * in the schema's objectfacade package, built as a JDBC call string from the prefix and suffix
 * constants. Reads come in pairs: one variant passes a point in time, the other passes the id of a
 * transaction that is first confirmed open through isOpenTransaction. Rows come back through
 * Oracle ref cursors and become UserObject, Object, link and tuple values by resolving type and
 * association ids through the type manager. The three value kinds (String, BigInteger, UserObject)
 * travel through handler objects that both name the procedure variant and bind the value, so one
 * helper serves each kind. SQL errors are translated into domain exceptions by vendor error code,
 * or wrapped as OtherSQLException.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.BaseTypeNotFoundException;
import de.raldatia.wtf.persistence.exception.DuplicateEntryException;
import de.raldatia.wtf.persistence.exception.InvalidLinkException;
import de.raldatia.wtf.persistence.exception.NoValidTransactionException;
import de.raldatia.wtf.persistence.exception.NotInScopeException;
import de.raldatia.wtf.persistence.exception.NotInstantiatableException;
import de.raldatia.wtf.persistence.exception.ObjectNotFoundException;
import de.raldatia.wtf.persistence.exception.OtherSQLException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.ToManyObjectsException;
import de.raldatia.wtf.persistence.meta.AdhocTransaction;
import de.raldatia.wtf.persistence.meta.Association;
import de.raldatia.wtf.persistence.meta.IntegerValue;
import de.raldatia.wtf.persistence.meta.Link;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.MapLink;
import de.raldatia.wtf.persistence.meta.Object;
import de.raldatia.wtf.persistence.meta.StringValue;
import de.raldatia.wtf.persistence.meta.Transaction;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserType;
import de.raldatia.wtf.persistence.utils.DBConnectionIntegerHandler;
import de.raldatia.wtf.persistence.utils.DBConnectionObjectHandler;
import de.raldatia.wtf.persistence.utils.DBConnectionStringHandler;
import de.raldatia.wtf.persistence.utils.DBConnectionUserObjectHandler;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * Holds no state besides its two final references. Every method that touches the database prepares
 * and closes its own statement, so calls share nothing except what the database itself keeps.
 */
public class OracleObjectFacadeImplementation implements ObjectFacade {
	
	/**
	 * Supplies the connection and the schema name for every call. Only the statement is closed in
	 * each try-with-resources; the connection stays with the manager.
	 */
	private final OracleDatabaseManager database;
	/**
	 * Resolves the type ids and association ids found in result rows into metadata objects, and is
	 * returned unchanged by getTypeManager.
	 */
	private final TypeManager typeManager;
	
	/**
	 * With schema S, a procedure call reads "begin S.objectfacade.deleteUserObject(?,?); end;", so
	 * its arguments are bound from index 1.
	 */
	private static final String STORED_PROCEDURE_PREFIX = "begin ";
	/**
	 * The leading "?" is the function's return value and becomes parameter 1, which is why every
	 * function call binds its arguments from index 2. For example, "begin ? :=
	 * S.objectfacade.findString(?,?,?); end;" has parameters 1 to 4.
	 */
	private static final String STORED_FUNCTION_PREFIX = "begin ? := ";
	private static final String CALL_SUFFIX = " end;";

	public OracleObjectFacadeImplementation(final OracleDatabaseManager database, final TypeManager typeManager) {
		this.database = database;
		this.typeManager = typeManager;
		// Registers this instance with IntegerValue and StringValue through static setters, so
		// building a facade also changes state held by those classes.
		IntegerValue.setObjectFacade(this);
		StringValue.setObjectFacade(this);
	}

	@Override
	public Collection<UserObject> find(final Association association, final String stringValue, final Date timeStamp) throws PersistenceException {

		// Asks the database for the user objects linked through the association to the given
		// string value at the given time; the function returns a cursor of rows (object id, type
		// id).
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.findString(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, association.getId());
			call.setString(3, stringValue);
			// The Date becomes a java.sql.Timestamp with the same millisecond value. A null
			// timeStamp raises a NullPointerException here, and that exception is not caught by
			// the SQLException handler.
			call.setTimestamp(4, new Timestamp(timeStamp.getTime()));
			call.execute();
			// getCursor is Oracle-specific, so the statement must be an OracleCallableStatement
			// for this cast to hold. The cursor's result set is closed by its own try block before
			// the statement.
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				// A HashSet, so rows that produce equal UserObjects collapse into one entry and
				// cursor order is not kept.
				final Collection<UserObject> resultCollection = new HashSet<UserObject>();
				while(resultSet.next()) {
					// Column 1 is the object id and column 2 its type id, which the type manager
					// turns into the type passed to UserObject.init.
					resultCollection.add(UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2))));
				}
				return resultCollection;
			}
		}catch(SQLException e) {
			// Every SQLException is wrapped the same way, with no translation by error code.
			throw new OtherSQLException(e);
		}
	}

	@Override
	public Collection<UserObject> find(final Association association, final BigInteger bigIntegerValue, final Date timeStamp) throws PersistenceException {
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.findInteger(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, association.getId());
			// new BigDecimal(BigInteger) has scale 0 and keeps every digit, e.g.
			// 123456789012345678901 is bound exactly, without the range limit a long would impose.
			final BigDecimal value = new BigDecimal(bigIntegerValue);
			call.setBigDecimal(3, value);
			call.setTimestamp(4, new Timestamp(timeStamp.getTime()));
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<UserObject> resultCollection = new HashSet<UserObject>();
				while(resultSet.next()) {
					resultCollection.add(UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2))));
				}
				return resultCollection;
			} 
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, Object>> get(final UserObject owner, final UnidirectionalAssociation association, final Date timeStamp) throws PersistenceException {
		
		// Returns every link of the association that starts at owner, as of the given time, paired
		// with its target.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.get(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, owner.getId());
			call.setLong(3, association.getId());
			call.setTimestamp(4, new Timestamp(timeStamp.getTime()));
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				// An ArrayList, unlike the HashSet in find, so cursor order and duplicate rows are
				// both kept.
				final Collection<Tuple<UnidirectionalLink, Object>> resultCollection = new ArrayList<Tuple<UnidirectionalLink, Object>>();
				while(resultSet.next()) {
					// Row layout: 1 link id, 2 association id, 3 target id, 4 target type id. The
					// target is built by Object.checkForBaseTypes rather than UserObject.init,
					// because a link target can also be a string or integer value (set accepts all
					// three kinds).
					final Object targetObject = Object.checkForBaseTypes(resultSet.getLong(3), typeManager.getTypeForId(resultSet.getLong(4)));
					final UnidirectionalLink link = new UnidirectionalLink(resultSet.getLong(1), owner, 
							targetObject, typeManager.getUnidirectionalAssociationForId(resultSet.getLong(2)));
					resultCollection.add(new Tuple<UnidirectionalLink, Object>(link, targetObject));
				}
				return resultCollection;
			} 
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}
	
	/**
	 * Looks up the single value stored under one key of a map association at a given time. The
	 * procedure name is "getMap" followed by keyHandler.getObjectTypeString(), so each handler
	 * kind picks its own procedure. The cursor must yield exactly one row: a second row raises
	 * ToManyObjectsException and no row raises ObjectNotFoundException, so a returned collection
	 * holds one element.
	 */
	private Collection<Object> getWithKeyHelper(final UserObject owner, 
			final MapAssociation association, final DBConnectionObjectHandler keyHandler, final Date timeStamp) throws PersistenceException{
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getMap" + keyHandler.getObjectTypeString() + "(?,?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, owner.getId());
			call.setLong(3, association.getId());
			// The handler binds the key value at index 4; the timestamp then follows at index 5.
			keyHandler.handleCall(call, 4);
			call.setTimestamp(5, new Timestamp(timeStamp.getTime()));
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<Object> resultCollection = new ArrayList<Object>();
				while(resultSet.next()) {
					// The check comes before the add: the first row sees size 0 and passes, and a
					// second row sees size 1 and throws.
					if(resultCollection.size() > 0) {
						throw new ToManyObjectsException();
					}
					// Columns 1 and 2 here are the target id and its type id, a different layout
					// from the row of get.
					final Object targetObject = Object.checkForBaseTypes(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2)));
					resultCollection.add(targetObject);
				}
				if(resultCollection.size() == 0) {
					throw new ObjectNotFoundException();
				}
				return resultCollection;
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	@Override
	public Collection<Object> get(final UserObject owner, final MapAssociation association, final String key, final Date timeStamp)
			throws PersistenceException {
		
		// Wraps the key in a String handler so the helper picks the string variant of the
		// procedure and binds the key as a string.
		return getWithKeyHelper(owner, association, new DBConnectionStringHandler(key), timeStamp);
	}

	@Override
	public Collection<Object> get(final UserObject owner, final MapAssociation association, final BigInteger key, final Date timeStamp) throws PersistenceException {
		
		// Same path as the string overload, with the key bound through an integer handler.
		return getWithKeyHelper(owner, association, new DBConnectionIntegerHandler(key), timeStamp);
	}

	@Override
	public Collection<Object> get(final UserObject owner, final MapAssociation association, final UserObject key, final Date timeStamp) throws PersistenceException {
		
		// Same path, with a user object as the key, bound through its handler.
		return getWithKeyHelper(owner, association, new DBConnectionUserObjectHandler(key), timeStamp);
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(final UserObject target, final UnidirectionalAssociation association, final Date timeStamp)
			throws PersistenceException {

		// The reverse of get: finds the links of the association that point at target as of the
		// given time, and returns each link paired with its owner.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.inverseGet(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, target.getId());
			call.setLong(3, association.getId());
			call.setTimestamp(4, new Timestamp(timeStamp.getTime()));
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<Tuple<UnidirectionalLink, UserObject>> resultCollection = new ArrayList<Tuple<UnidirectionalLink, UserObject>>();
				while(resultSet.next()) {
					// Columns 3 and 4 hold the owner's id and type id, while target is reused from
					// the argument as the link's end.
					final UserObject owner = UserObject.init(resultSet.getLong(3), typeManager.getTypeForId(resultSet.getLong(4)));
					final UnidirectionalLink link = new UnidirectionalLink(resultSet.getLong(1), owner, 
							target, typeManager.getUnidirectionalAssociationForId(resultSet.getLong(2)));
					resultCollection.add(new Tuple<UnidirectionalLink, UserObject>(link, owner));
				}
				return resultCollection;
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Finds every owner whose map association holds the given value, at the given time. The
	 * handler binds that value at index 2 and names the procedure "inverseGetMap" plus its type
	 * string. There is no row-count limit here, unlike getWithKeyHelper. Each row gives the owner
	 * in columns 1 and 2 and a second object in columns 3 and 4, which are paired in the tuple.
	 */
	private Collection<Tuple<UserObject, Object>> inverseGetWithKeyHelper(final DBConnectionObjectHandler targetHandler, final MapAssociation association, final Date timeStamp)
			throws PersistenceException {

		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.inverseGetMap" + targetHandler.getObjectTypeString() + "(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			targetHandler.handleCall(call, 2);
			call.setLong(3, association.getId());
			call.setTimestamp(4, new Timestamp(timeStamp.getTime()));
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<Tuple<UserObject, Object>> resultCollection = new ArrayList<Tuple<UserObject, Object>>();
				while(resultSet.next()) {
					final UserObject userObject =  UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2)));
					final Object targetObject = Object.checkForBaseTypes(resultSet.getLong(3), typeManager.getTypeForId(resultSet.getLong(4)));
					resultCollection.add(new Tuple<UserObject, Object>(userObject, targetObject));
				}
				return resultCollection;
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	@Override
	public Collection<Tuple<UserObject, Object>> inverseGet(final UserObject target, final MapAssociation association, final Date timeStamp) throws PersistenceException {
		
		// Uses a user object as the searched value, bound through its handler.
		return inverseGetWithKeyHelper(new DBConnectionUserObjectHandler(target), association, timeStamp);
	}

	@Override
	public Collection<Tuple<UserObject, Object>> inverseGet(final String target, final MapAssociation association, final Date timeStamp) throws PersistenceException {
		
		// Uses a string as the searched value.
		return inverseGetWithKeyHelper(new DBConnectionStringHandler(target), association, timeStamp);
	}

	@Override
	public Collection<Tuple<UserObject, Object>> inverseGet(final BigInteger target, final MapAssociation association, final Date timeStamp) throws PersistenceException {
		
		// Uses an integer as the searched value.
		return inverseGetWithKeyHelper(new DBConnectionIntegerHandler(target), association, timeStamp);
	}

	@Override
	public Collection<UserObject> find(final Association association, final String stringValue, final de.raldatia.wtf.persistence.meta.Transaction transaction) throws PersistenceException {
		
		// checkTransaction makes its own database round trip through isOpenTransaction before the
		// main call. A transaction that is not open fails with NoValidTransactionException before
		// any search runs.
		checkTransaction(transaction);
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.findStringTransaction(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, association.getId());
			call.setString(3, stringValue);
			// In the transaction variants the transaction id takes the slot that the Date variants
			// fill with a timestamp.
			call.setLong(4, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<UserObject> resultCollection = new HashSet<UserObject>();
				while(resultSet.next()) {
					resultCollection.add(UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2))));
				}
				return resultCollection;
			} 
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Checks if the given transaction is an opened transaction.
	 * @param transaction
	 * @throws PersistenceException
	 * @throws NoValidTransactionException
	 */
	private void checkTransaction(final Transaction transaction)
			throws PersistenceException, NoValidTransactionException {
		// Any result other than open (see isOpenTransaction) ends the calling operation here.
		if(!isOpenTransaction(transaction)) {
			throw new NoValidTransactionException();
		}
	}

	@Override
	public Collection<UserObject> find(final Association association, final BigInteger bigIntegerValue, final Transaction transaction) throws PersistenceException {
		
		checkTransaction(transaction);

		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.findIntegerTransaction(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, association.getId());
			final BigDecimal value = new BigDecimal(bigIntegerValue);
			call.setBigDecimal(3, value);
			call.setLong(4, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<UserObject> resultCollection = new HashSet<UserObject>();
				while(resultSet.next()) {
					resultCollection.add(UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2))));
				}
				return resultCollection;
			} 
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, Object>> get(final UserObject owner, final UnidirectionalAssociation association, final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);

		// Same row layout and link building as the timestamp variant of get, read inside the
		// transaction instead of at a point in time.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getTransaction(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, owner.getId());
			call.setLong(3, association.getId());
			call.setLong(4, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<Tuple<UnidirectionalLink, Object>> resultCollection = new ArrayList<Tuple<UnidirectionalLink, Object>>();
				while(resultSet.next()) {
					final Object targetObject = Object.checkForBaseTypes(resultSet.getLong(3), typeManager.getTypeForId(resultSet.getLong(4)));
					final UnidirectionalLink link = new UnidirectionalLink(resultSet.getLong(1), owner, 
							targetObject, typeManager.getUnidirectionalAssociationForId(resultSet.getLong(2)));
					resultCollection.add(new Tuple<UnidirectionalLink, Object>(link, targetObject));
				}
				return resultCollection;
			} 
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}
	
	/**
	 * Transactional counterpart of the key lookup. It also enforces exactly one row, but returns a
	 * MapLink with the value. The cursor carries the link id in column 5, alongside the target id
	 * and type in columns 1 and 2.
	 */
	private Collection<Tuple<MapLink, Object>> getWithKeyHelper(final UserObject owner, 
			final MapAssociation association, final DBConnectionObjectHandler keyHandler, final Transaction transaction) throws PersistenceException {
		
		// The check sits in the helper, so all three public overloads that delegate here are
		// covered by it.
		checkTransaction(transaction);
		
		// The procedure name is "getMap", the handler's type string, then "Transaction".
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getMap" + keyHandler.getObjectTypeString() + "Transaction(?,?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, owner.getId());
			call.setLong(3, association.getId());
			keyHandler.handleCall(call, 4);
			call.setLong(5, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<Tuple<MapLink, Object>> resultCollection = new ArrayList<Tuple<MapLink, Object>>();
				while(resultSet.next()) {
					if(resultCollection.size() > 0) {
						throw new ToManyObjectsException();
					}
					final Object targetObject = Object.checkForBaseTypes(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2)));
					// The link's key is the handler's own object, and its association is the
					// argument, not a value read from the row.
					final MapLink link = new MapLink(resultSet.getLong(5), owner, targetObject, keyHandler.getObject(), association);
					resultCollection.add(new Tuple<MapLink, Object>(link, targetObject));
				}
				if(resultCollection.size() == 0) {
					throw new ObjectNotFoundException();
				}
				return resultCollection;
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	@Override
	public Collection<Tuple<MapLink, Object>> get(final UserObject owner, final MapAssociation association, final String key, final Transaction transaction) throws PersistenceException {
		
		return getWithKeyHelper(owner, association, new DBConnectionStringHandler(key), transaction);
	}

	@Override
	public Collection<Tuple<MapLink, Object>> get(final UserObject owner, final MapAssociation association, final BigInteger key, final Transaction transaction)
			throws PersistenceException {
		
		return getWithKeyHelper(owner, association, new DBConnectionIntegerHandler(key), transaction);
	}

	@Override
	public Collection<Tuple<MapLink, Object>> get(final UserObject owner, final MapAssociation association, final UserObject key, final Transaction transaction) throws PersistenceException {
		
		return getWithKeyHelper(owner, association, new DBConnectionUserObjectHandler(key), transaction);
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(final UserObject target, final UnidirectionalAssociation association, final Transaction transaction)
			throws PersistenceException {

		checkTransaction(transaction);

		// Same row layout as the timestamp variant of inverseGet, with the transaction id bound at
		// index 4.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.inverseGetTransaction(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, target.getId());
			call.setLong(3, association.getId());
			call.setLong(4, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<Tuple<UnidirectionalLink, UserObject>> resultCollection = new ArrayList<Tuple<UnidirectionalLink, UserObject>>();
				while(resultSet.next()) {
					final UserObject owner = UserObject.init(resultSet.getLong(3), typeManager.getTypeForId(resultSet.getLong(4)));
					final UnidirectionalLink link = new UnidirectionalLink(resultSet.getLong(1), owner, 
							target, typeManager.getUnidirectionalAssociationForId(resultSet.getLong(2)));
					resultCollection.add(new Tuple<UnidirectionalLink, UserObject>(link, owner));
				}
				return resultCollection;
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	private Collection<Tuple<UserObject, Object>> inverseGetWithKeyHelper(final DBConnectionObjectHandler targetHandler, final MapAssociation association, final Transaction transaction)
			throws PersistenceException {

		// Checked once in the helper for all three inverseGet overloads on map associations.
		checkTransaction(transaction);

		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.inverseGetMap" + targetHandler.getObjectTypeString() + "Transaction(?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			targetHandler.handleCall(call, 2);
			call.setLong(3, association.getId());
			call.setLong(4, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				final Collection<Tuple<UserObject, Object>> resultCollection = new ArrayList<Tuple<UserObject, Object>>();
				while(resultSet.next()) {
					final UserObject userObject =  UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2)));
					final Object targetObject = Object.checkForBaseTypes(resultSet.getLong(3), typeManager.getTypeForId(resultSet.getLong(4)));
					resultCollection.add(new Tuple<UserObject, Object>(userObject, targetObject));
				}
				return resultCollection;
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

	@Override
	public Collection<Tuple<UserObject, Object>> inverseGet(final UserObject target, final MapAssociation association, final Transaction transaction) throws PersistenceException {
		
		return inverseGetWithKeyHelper(new DBConnectionUserObjectHandler(target), association, transaction);
	}

	@Override
	public Collection<Tuple<UserObject, Object>> inverseGet(final String target, final MapAssociation association, final Transaction transaction) throws PersistenceException {
		
		return inverseGetWithKeyHelper(new DBConnectionStringHandler(target), association, transaction);
	}

	@Override
	public Collection<Tuple<UserObject, Object>> inverseGet(final BigInteger target, final MapAssociation association, final Transaction transaction) throws PersistenceException {
		
		return inverseGetWithKeyHelper(new DBConnectionIntegerHandler(target), association, transaction);
	}

	@Override
	public boolean isInConflict(final Transaction transaction1, final Transaction transaction2) throws PersistenceException {
		
		// Both transactions must be open, so one conflict query costs three round trips in all.
		checkTransaction(transaction1);
		checkTransaction(transaction2);


		// Only transaction1 is sent. The function returns the ids of the transactions that
		// conflict with it, and the Java side scans that list for transaction2, so the answer
		// comes from transaction1's list alone.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getConflictingTransactions(?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, transaction1.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				while(resultSet.next()) {
					// Stops at the first match. For example, with conflicts 7 and 9 and
					// transaction2 id 9, it returns true on the second row; with an empty cursor
					// it returns false.
					if(transaction2.getId() == resultSet.getLong(1)) {
						return true;
					}
				}
				return false;
			} 
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	} 
	
	@Override
	public boolean isOpenTransaction(final Transaction transaction) throws PersistenceException {

		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.isTransactionOpen(?);" + CALL_SUFFIX)) {
			// The function returns a NUMBER, and only the value 1 counts as open: 0 or any other
			// number gives false.
			call.registerOutParameter(1, OracleTypes.NUMBER);
			call.setLong(2, transaction.getId());
			call.execute();
			return (call.getInt(1) == 1 ? true : false);
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	@Override
	public UserObject create(final UserType type, final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.createUserObject(?,?);" + CALL_SUFFIX)) {
			// The function returns the id of the new object, which is wrapped together with the
			// type argument, not a type read back from the database.
			call.registerOutParameter(1, OracleTypes.NUMBER);
			call.setLong(2, type.getId());
			call.setLong(3, transaction.getId());
			call.execute();
			return UserObject.init(call.getLong(1), type);
        }catch(SQLException e) {
        	// A vendor error code equal to NotInstantiatableException.ERRORCODE becomes that
        	// exception. Any other error is printed to standard error and then wrapped.
        	if(e.getErrorCode() == NotInstantiatableException.ERRORCODE) {
        		throw new NotInstantiatableException(e);
        	} else {
        		e.printStackTrace();
        		throw new OtherSQLException(e);
        	}
        }
	}

	@Override
	public void delete(final UserObject object, final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);

		// A procedure call with no return slot, so the object id goes to index 1 and the
		// transaction id to index 2.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_PROCEDURE_PREFIX + database.getSchemaName() + 
				".objectfacade.deleteUserObject(?,?);" + CALL_SUFFIX)) {
			call.setLong(1, object.getId());
			call.setLong(2, transaction.getId());
			call.execute();
        }catch(SQLException e) {
        	// The InvalidLinkException error code is mapped here, so the database can refuse a
        	// delete with that specific exception.
        	if(e.getErrorCode() == InvalidLinkException.ERRORCODE) {
        		throw new InvalidLinkException(e);
        	} else {
        		throw new OtherSQLException(e);
        	}
        }
	}
	
	/**
	 * Sets the target of a unidirectional association through the procedure "set" plus the
	 * handler's type string. The handler binds the target at index 4. The returned number becomes
	 * the new link's id, and the link's target is the handler's object.
	 */
	private UnidirectionalLink setHelper(final UserObject owner, 
			final UnidirectionalAssociation association, final DBConnectionObjectHandler targetHandler, final Transaction transaction) throws PersistenceException{

		checkTransaction(transaction);

		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.set" + targetHandler.getObjectTypeString() + "(?,?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.NUMBER);
			call.setLong(2, owner.getId());
			call.setLong(3, association.getId());
			targetHandler.handleCall(call, 4);
			call.setLong(5, transaction.getId());
			call.execute();
			return new UnidirectionalLink(call.getLong(1), owner, targetHandler.getObject(), association);
        }catch(SQLException e) {
        	// Two vendor codes have their own exceptions here; any other SQL error is wrapped
        	// generically.
        	if(e.getErrorCode() == InvalidLinkException.ERRORCODE) {
        		throw new InvalidLinkException(e);
        	} else if(e.getErrorCode() == NotInScopeException.ERRORCODE) {
        		throw new NotInScopeException(e);
        	}else {
        		throw new OtherSQLException(e);
        	}
        }
	}

	@Override
	public UnidirectionalLink set(final UserObject owner, final UnidirectionalAssociation association, final UserObject newTarget, final Transaction transaction) throws PersistenceException {
		
		// Target is a user object.
		return setHelper(owner, association, new DBConnectionUserObjectHandler(newTarget), transaction);
	}

	@Override
	public UnidirectionalLink set(final UserObject owner, final UnidirectionalAssociation association, final BigInteger newTarget, final Transaction transaction)
			throws PersistenceException {
		
		// Target is an integer value.
		return setHelper(owner, association, new DBConnectionIntegerHandler(newTarget), transaction);
	}

	@Override
	public UnidirectionalLink set(final UserObject owner, final UnidirectionalAssociation association, final String newTarget, final Transaction transaction)
			throws PersistenceException {
		
		// Target is a string value.
		return setHelper(owner, association, new DBConnectionStringHandler(newTarget), transaction);
	}

	/**
	 * Stores a target under a key in a map association. The procedure name joins "put", the
	 * target's type string and the key's type string, so each pairing of kinds reaches its own
	 * procedure. The returned number is the new MapLink's id.
	 */
	private MapLink putHelper(final UserObject owner, 
			final MapAssociation association, final DBConnectionObjectHandler targetHandler, final DBConnectionObjectHandler keyHandler,
			final Transaction transaction) throws PersistenceException{

		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.put" + targetHandler.getObjectTypeString() + keyHandler.getObjectTypeString() + "(?,?,?,?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.NUMBER);
			call.setLong(2, owner.getId());
			call.setLong(3, association.getId());
			// Order matters: the target goes to index 4 and the key to index 5, matching the
			// parameter order of the named procedure.
			targetHandler.handleCall(call, 4);
			keyHandler.handleCall(call, 5);
			call.setLong(6, transaction.getId());
			call.execute();
			return new MapLink(call.getLong(1), owner, targetHandler.getObject(), keyHandler.getObject(), association);
        }catch(SQLException e) {
        	if(e.getErrorCode() == InvalidLinkException.ERRORCODE) {
        		throw new InvalidLinkException(e);
        	} else if(e.getErrorCode() == NotInScopeException.ERRORCODE) {
        		throw new NotInScopeException(e);
        	}else if(e.getErrorCode() == DuplicateEntryException.ERRORCODE) {
        		throw new DuplicateEntryException(e);
        	} else {
        		throw new OtherSQLException(e);
        	}
        }
	}

	/**
	 * The nine put overloads cover every pairing of the three target kinds with the three key
	 * kinds, each choosing its handlers and delegating to putHelper.
	 */
	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final UserObject newTarget, final String key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionUserObjectHandler(newTarget),
				new DBConnectionStringHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final BigInteger newTarget, final String key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionIntegerHandler(newTarget),
				new DBConnectionStringHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final String newTarget, final String key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionStringHandler(newTarget),
				new DBConnectionStringHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final UserObject newTarget, final BigInteger key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionUserObjectHandler(newTarget),
				new DBConnectionIntegerHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final BigInteger newTarget, final BigInteger key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionIntegerHandler(newTarget),
				new DBConnectionIntegerHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final String newTarget, final BigInteger key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionStringHandler(newTarget),
				new DBConnectionIntegerHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final UserObject newTarget, final UserObject key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionUserObjectHandler(newTarget),
				new DBConnectionUserObjectHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final BigInteger newTarget, final UserObject key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionIntegerHandler(newTarget),
				new DBConnectionUserObjectHandler(key), transaction);
	}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final String newTarget, final UserObject key, final Transaction transaction) throws PersistenceException {
		
		return putHelper(owner, association, new DBConnectionStringHandler(newTarget),
				new DBConnectionUserObjectHandler(key), transaction);
	}

	/**
	 * Only the link's id is sent, so one procedure removes links of any Link kind, unidirectional
	 * or map alike.
	 */
	@Override
	public void unset(final Link link, final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);

		try(CallableStatement call = database.getConnection().prepareCall(STORED_PROCEDURE_PREFIX + database.getSchemaName() + 
				".objectfacade.unset(?,?);" + CALL_SUFFIX)) {
			call.setLong(1, link.getId());
			call.setLong(2, transaction.getId());
			call.execute();
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	/**
	 * Commit, rollback, savepoint and rollback-to-savepoint each check first that the transaction
	 * is open, so acting on a closed one fails with NoValidTransactionException and never reaches
	 * its procedure.
	 */
	@Override
	public void commit(final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);

		// The commit itself happens inside the stored procedure, identified by the transaction id.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_PROCEDURE_PREFIX + database.getSchemaName() + 
				".objectfacade.commitTransaction(?);" + CALL_SUFFIX)) {
			call.setLong(1, transaction.getId());
			call.execute();
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	@Override
	public void rollback(final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_PROCEDURE_PREFIX + database.getSchemaName() + 
				".objectfacade.rollbackTransaction(?);" + CALL_SUFFIX)) {
			call.setLong(1, transaction.getId());
			call.execute();
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	@Override
	public void savePoint(final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);
		
		// The procedure takes only the transaction id; any savepoint it records is kept on the
		// database side.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_PROCEDURE_PREFIX + database.getSchemaName() + 
				".objectfacade.makeSavePoint(?);" + CALL_SUFFIX)) {
			call.setLong(1, transaction.getId());
			call.execute();
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	@Override
	public void rollbackToSavePoint(final Transaction transaction) throws PersistenceException {

		checkTransaction(transaction);
		
		// No savepoint name is passed, so which point is restored is decided by the procedure from
		// the transaction id alone.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_PROCEDURE_PREFIX + database.getSchemaName() + 
				".objectfacade.rollbackToSavePoint(?);" + CALL_SUFFIX)) {
			call.setLong(1, transaction.getId());
			call.execute();
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	/**
	 * Reads the integer value stored under an id. The NUMBER comes back as a BigDecimal and
	 * toBigInteger drops any fraction, e.g. 12.7 becomes 12.
	 */
	@Override
	public BigInteger getIntForId(final long id) throws PersistenceException {
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getInteger(?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.NUMBER);
			call.setLong(2, id);
			call.execute();
            return call.getBigDecimal(1).toBigInteger();
        }catch(SQLException e) {
        	// The SQLException is not passed on as a cause here, unlike the other translations in
        	// this class.
        	if(e.getErrorCode() == BaseTypeNotFoundException.ERRORCODE) {
        		throw new BaseTypeNotFoundException();
        	} else {
        		throw new OtherSQLException(e);
        	}
        }
	}

	@Override
	public String getStringForId(final long id) throws PersistenceException {
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getString(?);" + CALL_SUFFIX)) {
			// The return slot is registered as VARCHAR, so the value comes back as a string.
			call.registerOutParameter(1, OracleTypes.VARCHAR);
			call.setLong(2, id);
			call.execute();
            return call.getString(1);
        }catch(SQLException e) {
        	if(e.getErrorCode() == BaseTypeNotFoundException.ERRORCODE) {
        		throw new BaseTypeNotFoundException();
        	} else {
        		throw new OtherSQLException(e);
        	}
        }
	}

	/**
	 * Returns the id the database gives to a string value. Under JDBC, getLong returns 0 when the
	 * function returns SQL NULL.
	 */
	@Override
	public long getIdForString(final String stringValue) throws PersistenceException {
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getStringObject(?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.NUMBER);
			call.setString(2, stringValue);
			call.execute();
            return call.getLong(1);
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	@Override
	public long getIdForInteger(final BigInteger bigIntegerValue) throws PersistenceException {
		
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.getIntegerObject(?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.NUMBER);
			// Bound as an exact BigDecimal, as in the integer searches.
			final BigDecimal value = new BigDecimal(bigIntegerValue);
			call.setBigDecimal(2, value);
			call.execute();
            return call.getLong(1);
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	@Override
	public Transaction provideAdhocTransaction() throws PersistenceException {

		// The function takes no arguments, so the call has no parameter list and only the return
		// slot at index 1 is bound.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.provideAdhocTransaction;" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.NUMBER);
			call.execute();
			// The returned number becomes the id of an AdhocTransaction.
			return new AdhocTransaction(call.getLong(1));
        }catch(SQLException e) {
        	throw new OtherSQLException(e);
        }
	}

	@Override
	public TypeManager getTypeManager() {
		return typeManager;
	}
	
	@Override
	public void clear() throws PersistenceException{
		
		// A procedure with no arguments; on error the exception is printed to standard error
		// before it is wrapped.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_PROCEDURE_PREFIX + database.getSchemaName() + 
				".objectfacade.clear;" + CALL_SUFFIX)) {
			call.execute();
		}catch(SQLException e) {
			e.printStackTrace();
			throw new OtherSQLException(e);
		}
	}

	/**
	 * Collects the user objects of one type as seen by the transaction; the HashSet collapses
	 * equal objects.
	 */
	@Override
	public Collection<UserObject> findAllObjects(final UserType type, final Transaction transaction) throws PersistenceException {

		final Collection<UserObject> result = new HashSet<UserObject>();
		
		// No open-transaction check runs before this call, so its behaviour for a transaction that
		// is not open is left to the function.
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.findUserObjectByType(?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, type.getId());
			call.setLong(3, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				while(resultSet.next()) {
 					// Each object's type comes from column 2 of its row, not from the type
 					// argument.
 					result.add(UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2))));
				}
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
		return result;
	}

	/**
	 * Loads one user object by id within a transaction. Only the first row is read and any further
	 * rows are ignored; an empty cursor raises ObjectNotFoundException, and the type is resolved
	 * from the row.
	 */
	@Override
	public UserObject checkUserObjectOut(final long id, final Transaction transaction) throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall(STORED_FUNCTION_PREFIX + database.getSchemaName() + 
				".objectfacade.checkUserObjectOut(?,?);" + CALL_SUFFIX)) {
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.setLong(2, id);
			call.setLong(3, transaction.getId());
			call.execute();
			try(ResultSet resultSet = ((OracleCallableStatement) call).getCursor(1)) {
				if(resultSet.next()) {
					return UserObject.init(resultSet.getLong(1), typeManager.getTypeForId(resultSet.getLong(2)));
				} else {
					throw new ObjectNotFoundException();
				}
			}
		}catch(SQLException e) {
			throw new OtherSQLException(e);
		}
	}

}
