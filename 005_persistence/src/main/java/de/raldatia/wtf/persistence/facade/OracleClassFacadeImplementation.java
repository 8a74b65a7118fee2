/*
 * Keeps a class model of user types, unidirectional and map associations and specializations in an
 * Oracle schema, and mirrors it in an in-memory type manager. Each operation builds an anonymous
 * PL/SQL block that calls a routine in the schema's classfacade package, binds ids and 0/1 flags,
 * and wraps any SQLException in OtherSQLException. The create methods draw a new id from
 * IDManager, write the row, and only then register the object with the type manager; the delete
 * methods remove the in-memory entry before calling the database. Either initialize, for a fresh
 * schema, or initializeForRuntime, for loading an existing model, has to finish before
 * getTypeManager hands out the manager.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.ClassFacadeUninitializedException;
import de.raldatia.wtf.persistence.exception.InitializingDatabaseContractViolationException;
import de.raldatia.wtf.persistence.exception.OtherSQLException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.SpecializationCycleDetected;
import de.raldatia.wtf.persistence.meta.Association;
import de.raldatia.wtf.persistence.meta.IntegerType;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.StringType;
import de.raldatia.wtf.persistence.meta.Type;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UserType;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class OracleClassFacadeImplementation implements ClassFacade {

	/**
	 * Becomes true only as the last step of initialize or initializeForRuntime, so a failure
	 * partway through leaves it false and getTypeManager keeps throwing.
	 */
	private boolean initialized;
	/**
	 * Taken from the TypeManagerImplementation singleton here and fetched again at the start of
	 * initializeForRuntime.
	 */
	private TypeManagerImplementation typeManager;
	
	/**
	 * Supplies the connection and the schema name that qualifies every classfacade call.
	 */
	private final OracleDatabaseManager database;
	
	
	public OracleClassFacadeImplementation(OracleDatabaseManager theDatabase){
		database = theDatabase;
		initialized = false;
		typeManager = TypeManagerImplementation.getInstance();
		
	
	}
	/**
	 * The id is drawn before the database call, and the type is saved in the type manager only
	 * after the procedure returns without error. The abstract and transaction flags travel as 1 or
	 * 0.
	 */
	public UserType createUserType(String name, boolean abs, boolean transaction) throws PersistenceException {
		UserType result = new UserType(IDManager.instance().pullNextUnusedTypeID(name),name,abs,transaction);
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.createUserType(?,?,?,?); end;" )){
			call.setLong(1, result.getId());
			call.setString(2, result.getName());
			call.setInt(3, result.isAbs() ? 1 : 0);
			call.setInt(4, result.isTrans() ? 1 : 0);
			call.execute();
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		typeManager.saveType(result);
		return result;
	}

	/**
	 * Binds id, name, owner id, target id, essential and unique in that order, and registers the
	 * association in memory only after the insert succeeds.
	 */
	public UnidirectionalAssociation createUnidirectionalAssociation(String name, boolean essential, boolean unique, UserType owner, Type target) throws PersistenceException {
		UnidirectionalAssociation result =
				new UnidirectionalAssociation(IDManager.instance().pullNextUnusedAssociationID(name), name, owner, target,
						essential, unique);
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.createUnidirAssociation(?,?,?,?,?,?); end;" )){
			call.setLong(1, result.getId());
			call.setString(2, result.getName());
			call.setLong(3, result.getOwner().getId());
			call.setLong(4, result.getTarget().getId());
			call.setInt(5, result.isEssential() ? 1 : 0);
			call.setInt(6, result.isUnique()  ? 1 : 0);
			call.execute();
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		typeManager.saveAssociation(result);
		return result;
	}

	public MapAssociation createMapAssociation(String name, boolean essential, UserType owner, Type target, Type keyType) throws PersistenceException {
		MapAssociation result = new MapAssociation(IDManager.instance().pullNextUnusedAssociationID(name),name,owner,target,keyType,essential);
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.createMapAssociation(?,?,?,?,?,?,?); end;" )){
			call.setLong(1, result.getId());
			call.setString(2, result.getName());
			call.setLong(3, result.getOwner().getId());
			call.setLong(4, result.getTarget().getId());
			call.setInt(5, result.isEssential() ? 1 : 0);
			// The sixth position, which carries the unique flag for unidirectional associations,
			// is fixed at 1 here, and the key type id goes seventh.
			call.setInt(6,  1);
			call.setLong(7, result.getKeyType().getId());
			call.execute();
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		typeManager.saveAssociation(result);
		return result;
	}

	/**
	 * Writes the specialization only to the database; the type manager is not updated, and the
	 * cycle error code is translated only in finalizeSpecialization.
	 */
	public void createSpecializationBetween(UserType ancestor, Type descendant) throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.createSpecialization(?,?); end;" )){
			call.setLong(1, ancestor.getId());
			call.setLong(2, descendant.getId());
			call.execute();
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
	}

	/**
	 * Order matters: the schema routine runs first, then the highest type and association ids in
	 * the database are compared with IDManager's values, then the base types are registered and
	 * specializations finalized. For example, if IDManager reports 2 as the highest base type id
	 * but the database returns 3, the contract exception is thrown and initialized stays false.
	 */
	public void initialize() throws PersistenceException {
		//Initialize the database
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.initialize; end;" )){
			call.execute();
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		try(CallableStatement call = database.getConnection().prepareCall("begin ? :=" +database.getSchemaName()+".classfacade.getMaxIdFromType; end;" )){
			call.registerOutParameter(1, Types.NUMERIC);
			call.execute();
			// The function result is read with getLong, so a SQL NULL arrives as 0 and is compared
			// as such.
			if(IDManager.getMaxBaseTypeID()!=call.getLong(1)){
				throw new InitializingDatabaseContractViolationException();
			}
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		try(CallableStatement call = database.getConnection().prepareCall("begin ? :=" +database.getSchemaName()+".classfacade.getMaxIdFromAssociation; end;" )){
			call.registerOutParameter(1, Types.NUMERIC);
			call.execute();
			if(IDManager.getMaxAssociationContractID()!=call.getLong(1)){
				throw new InitializingDatabaseContractViolationException();
			}
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		//inititalize the managers etc:
		initializeBaseTypes();
		// Running last means a specialization cycle aborts initialization before the flag is set.
		finalizeSpecialization();
		initialized = true;
	}
	
	
	/**
	 * Returns true only when the function yields exactly 1; any other number counts as false.
	 */
	public boolean isSuperClassTo(Type ancestor, Type descendant) throws PersistenceException {
		
		try(CallableStatement call = database.getConnection().prepareCall("begin ?:="+database.getSchemaName()+".classfacade.isSuperclassTo(?,?); end;")){
			call.registerOutParameter(1, Types.NUMERIC);
			call.setLong(2, ancestor.getId());
			call.setLong(3, descendant.getId());
			call.execute();
			return call.getInt(1) == 1;
		}
		catch(SQLException sqlException){
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}
	}

	/**
	 * Clears the database side only; the type manager and the initialized flag are left as they
	 * are.
	 */
	public void clear() throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.clearAll; end;" )){
			call.execute();
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
	}

	public void finalizeSpecialization() throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.finalizeSpecialization; end;" )){
			call.execute();
		}
		catch(SQLException sqlException){
			// Only this specific Oracle error code becomes SpecializationCycleDetected; every
			// other failure is reported as OtherSQLException.
			if(sqlException.getErrorCode()==SpecializationCycleDetected.ERRORCODE){
				throw new SpecializationCycleDetected(sqlException);
			}
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}
	}

	/**
	 * Renames the row in the database only; any Type object already held by the type manager keeps
	 * its old name.
	 */
	public void renameType(Long typeId, String newName) throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.renameType(?,?); end;" )){
			call.setLong(1, typeId);
			call.setString(2, newName);
			call.execute();
		}
		catch(SQLException sqlException){
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}
	}

	public void renameAssociation(Long associationId, String newName) throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.renameAssociation(?,?); end;" )){
			call.setLong(1, associationId);
			call.setString(2, newName);
			call.execute();
		}
		catch(SQLException sqlException){
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}
	}

	/**
	 * The type manager entry is removed before the database call, so an OtherSQLException from
	 * this method arrives after the in-memory removal has already happened.
	 */
	public void deleteAssociation(Long assoId) throws PersistenceException {
		typeManager.deleteAssociation(assoId);
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.deleteAssociation(?); end;" )){
			call.setLong(1, assoId);
			call.execute();
		}
		catch(SQLException sqlException){
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}

		
	}

	public void updateLinksToNewAssociation(Long assoId, Collection<Long> newAssociationIds) throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.pushDownLinks(?,?); end;" )){
			call.setLong(1, assoId);
			// The collection type is looked up by the schema name in upper case plus ARRAY_INT,
			// matching how Oracle stores unquoted identifiers. The ids are copied into a Long
			// array and wrapped in an ARRAY; an empty collection becomes an empty array.
			ArrayDescriptor des = ArrayDescriptor.createDescriptor(database.getSchemaName().toUpperCase()+".ARRAY_INT",database.getConnection());
			Long[] newAssos = newAssociationIds.toArray(new Long[newAssociationIds.size()]);
			ARRAY arrayNewAssociation = new ARRAY(des,database.getConnection(),newAssos);
			call.setArray(2, arrayNewAssociation);
			call.execute();
		}
		catch(SQLException sqlException){
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}

	}

	/**
	 * As with associations, the in-memory type is removed first; the database routine it calls is
	 * named to delete the type together with its specializations.
	 */
	public void deleteUserType(Long typeId) throws PersistenceException {
		typeManager.deleteType(typeId);
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.deleteUserTypeAndSpec(?); end;" )){
			call.setLong(1, typeId);
			call.execute();
		}
		catch(SQLException sqlException){
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}

	}

	/**
	 * Both id lists use the same ARRAY_INT descriptor. The bind order is the old ids array, the
	 * new association id, the new type id, then the new ids array.
	 */
	public void moveLinksAndCreateObjects(List<Long> oldAssoIds, Association newAsso, UserType newType, List<Long> newAssoIds)
			throws PersistenceException {
		try(CallableStatement call = database.getConnection().prepareCall("begin " +database.getSchemaName()+".classfacade.moveLinksAndCreateObjects(?,?,?,?); end;" )){
			ArrayDescriptor des = ArrayDescriptor.createDescriptor(database.getSchemaName().toUpperCase()+".ARRAY_INT",database.getConnection());
			Long[] oldAssosA = oldAssoIds.toArray(new Long[oldAssoIds.size()]);
			Long[] newAssosA = newAssoIds.toArray(new Long[newAssoIds.size()]);
			ARRAY arrayNewAssociations = new ARRAY(des,database.getConnection(),newAssosA);
			ARRAY arrayOldAssociations = new ARRAY(des,database.getConnection(),oldAssosA);
			call.setArray(1, arrayOldAssociations);
			call.setLong(2, newAsso.getId());
			call.setLong(3, newType.getId());
			call.setArray(4, arrayNewAssociations);
			call.execute();
		}
		catch(SQLException sqlException){
			sqlException.printStackTrace();
			throw new OtherSQLException(sqlException);
		}
		
	}

	/**
	 * Throws until one of the two initialization methods has completed.
	 */
	public TypeManager getTypeManager() throws ClassFacadeUninitializedException {
		if(!hasBeenInitialized()){
			throw new ClassFacadeUninitializedException();
		}
		return typeManager;
	}

	/**
	 * Registers the shared String and Integer type instances, so both initialization paths end up
	 * with the same objects for the base types.
	 */
	private void initializeBaseTypes() {
		typeManager.saveType(StringType.getInstance());
		typeManager.saveType(IntegerType.getInstance());
	}

	/**
	 * Removes the first entry whose id and name match the String base type, so the loaded copy is
	 * not saved again later. Returns false if no entry matches both.
	 */
	private boolean checkIfStringIsCorrect(Collection<Type> types){
		Iterator<Type> i = types.iterator();
		while(i.hasNext()){
			Type current = i.next();
			if(current.getId()==StringType.String_ID && current.getName().equals(StringType.STRING_NAME)){
				i.remove();
				return true;
			}
		}
		return false;
	}
	/**
	 * Same check and removal as for String, using the Integer base type's id and name.
	 */
	private boolean checkIfIntegerIsCorrect(Collection<Type> types){
		Iterator<Type> i = types.iterator();
		while(i.hasNext()){
			Type current = i.next();
			if(current.getId()==IntegerType.Integer_ID && current.getName().equals(IntegerType.INTEGER_NAME)){
				i.remove();
				return true;
			}
		}
		return false;
	}
	
	public boolean hasBeenInitialized() {
		return initialized;
	}

	/**
	 * Every type row is first read as a UserType, including the base type rows. The String and
	 * Integer rows are then checked and removed, the shared instances are registered, and the
	 * remaining types are saved. Associations are loaded after that because their owner, target
	 * and key ids are resolved through the type manager.
	 */
	public void initializeForRuntime() throws PersistenceException {
		typeManager = TypeManagerImplementation.getInstance();
		Collection<Type> types = new Vector<>();
		
		try(CallableStatement call = database.getConnection().prepareCall("begin ?:= " +database.getSchemaName()+".classfacade.getAllTypes; end;" )){
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.execute();
			try(ResultSet result = ((OracleCallableStatement)call).getCursor(1)){
				while(result.next()){
					// Column 1 is the id, 2 the name, 3 the abstract flag and 4 the transaction
					// flag; a flag is true only when it equals 1.
					types.add(new UserType(result.getLong(1),result.getString(2), result.getInt(3)==1, result.getInt(4)==1));
				}
			}
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		

		// The String check runs before the Integer check, and each removes its matching row from
		// the collection it inspects.
		if(!checkIfStringIsCorrect(types)){
			throw new InitializingDatabaseContractViolationException();
		}
		if(!checkIfIntegerIsCorrect(types)){
			throw new InitializingDatabaseContractViolationException();
		}
		
		// The shared base instances are registered before the loop, so the loop only adds user
		// types left after both removals.
		initializeBaseTypes();
		for(Type t : types){
			typeManager.saveType(t);
		}

		try(CallableStatement call = database.getConnection().prepareCall("begin ?:= " +database.getSchemaName()+".classfacade.getAllUnidirAssociations; end;" )){
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.execute();
			Collection<UnidirectionalAssociation> unidirectionalAssociations = new Vector<>();
			try(ResultSet result = ((OracleCallableStatement)call).getCursor(1)){
				while(result.next()){
					// The owner is cast to UserType, and each referenced type must already have
					// been saved by the loop above.
					unidirectionalAssociations.add(new UnidirectionalAssociation(result.getLong(1),result.getString(2), (UserType) typeManager.getTypeForId(result.getLong(3)),
							typeManager.getTypeForId(result.getLong(4)), result.getInt(5)==1, result.getInt(6)==1));
				}
			}
			//Register the loaded associations in the type manager:
			Iterator<UnidirectionalAssociation> i = unidirectionalAssociations.iterator();
			// Saving starts only after the cursor is closed, so an error while reading any row
			// leaves none of these associations registered.
			while(i.hasNext()){
				UnidirectionalAssociation current = i.next();
				typeManager.saveAssociation(current);
			}
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		try(CallableStatement call = database.getConnection().prepareCall("begin ?:= " +database.getSchemaName()+".classfacade.getAllMapAssociations; end;" )){
			call.registerOutParameter(1, OracleTypes.CURSOR);
			call.execute();
			Collection<MapAssociation> mapAssociations = new Vector<>();
			try(ResultSet result = ((OracleCallableStatement)call).getCursor(1)){
				while(result.next()){
					// Columns 3, 4 and 5 hold the owner, target and key type ids; column 6 is the
					// essential flag.
					mapAssociations.add(new MapAssociation(result.getLong(1),result.getString(2), (UserType) typeManager.getTypeForId(result.getLong(3)),
							typeManager.getTypeForId(result.getLong(4)), typeManager.getTypeForId(result.getLong(5)),result.getInt(6)==1));
				}
			}
			//Register the loaded associations in the type manager:
			Iterator<MapAssociation> i = mapAssociations.iterator();
			while(i.hasNext()){
				MapAssociation current = i.next();
				typeManager.saveAssociation(current);
			}
		}
		catch(SQLException sqlException){
			throw new OtherSQLException(sqlException);
		}
		
		// Set only after types and both kinds of association have loaded without an exception.
		initialized = true;
	}

}
