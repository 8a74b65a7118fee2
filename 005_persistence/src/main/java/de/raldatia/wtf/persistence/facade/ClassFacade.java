package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.ClassFacadeUninitializedException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.meta.Association;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.Type;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UserType;

import java.util.Collection;
import java.util.List;

/**
 * Creates, changes and loads the meta model (types, associations and specializations) of the
 * store. The generator builds the schema through it with initialize and the create methods; a
 * running application loads it with initializeForRuntime. Either must have completed before
 * getTypeManager hands out the type manager.
 */
public interface ClassFacade {

	UserType createUserType(String name, boolean abs, boolean trans) throws PersistenceException;

	UnidirectionalAssociation createUnidirectionalAssociation(String name, boolean essential, boolean unique, UserType owner,
			Type target) throws PersistenceException;

	MapAssociation createMapAssociation(String name, boolean essential, UserType owner, Type target, Type keyType)
			throws PersistenceException;

	void createSpecializationBetween(UserType ancestor, Type descendant) throws PersistenceException;

	/**
	 * Builds the schema from scratch for the generator. IDManager's starting counters assume the
	 * store holds only the base types and no association afterwards.
	 */
	void initialize() throws PersistenceException;

	boolean isSuperClassTo(Type ancestor, Type descendant) throws PersistenceException;

	void clear() throws PersistenceException;

	void finalizeSpecialization() throws PersistenceException;

	void deleteAssociation(Long assoId) throws PersistenceException;

	void updateLinksToNewAssociation(Long assoId, Collection<Long> newAssociationIds) throws PersistenceException;

	void deleteUserType(Long typeId) throws PersistenceException;

	void moveLinksAndCreateObjects(List<Long> oldAssoIds, Association newAsso, UserType newType, List<Long> newAssoIds)
			throws PersistenceException;

	/**
	 * Throws ClassFacadeUninitializedException until initialize or initializeForRuntime has
	 * completed.
	 */
	TypeManager getTypeManager() throws ClassFacadeUninitializedException;

	/**
	 * Loads the meta model already stored, for a running application, instead of building it.
	 */
	void initializeForRuntime() throws PersistenceException;
}
