package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.TypeOrAssociationNotFoundException;
import de.raldatia.wtf.persistence.meta.Association;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.Specialization;
import de.raldatia.wtf.persistence.meta.Type;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;

import java.util.Collection;

/**
 * Registry of types, associations and specializations, addressed by id or by name. The lookup
 * methods declare TypeOrAssociationNotFoundException for unknown keys; the exists methods answer
 * without throwing.
 */
public interface TypeManager {

	public void saveType(final Type type);
	public void saveAssociation(final Association association);
	public void saveSpecialization(final Specialization specialization);
	public Collection<Specialization> getAllSpecializations();

	public long getMaximumTypeId();

	/**
	 * Returns the Type with the given id.
	 * @param id
	 * 		Id of the Type.
	 * @return
	 * 		Type with the given id.
	 */
	public Type getTypeForId(final long id) throws TypeOrAssociationNotFoundException;

	/**
	 * Name lookup for types, declaring the same exception as the id lookup.
	 */
	public Type getTypeforName(final String name) throws TypeOrAssociationNotFoundException;

	/**
	 * Returns the UnidirectionalAssociation with the given id.
	 * @param id
	 * 		Id of the UnidirectionalAssociation.
	 * @return
	 * 		UnidirectionalAssociation with the given id.
	 */
	public UnidirectionalAssociation getUnidirectionalAssociationForId(final long id) throws TypeOrAssociationNotFoundException;

	/**
	 * Returns the MapAssociation with the given id.
	 * @param id
	 * 		Id of the MapAssociation.
	 * @return
	 * 		MapAssociation with the given id.
	 */
	public MapAssociation getMapAssociationForId(final long id) throws TypeOrAssociationNotFoundException;

	/**
	 * Returns the UnidirectionalAssociation with the name name.
	 * @param name
	 * 		name of the UnidirectionalAssociation.
	 * @return
	 * 		UnidirectionalAssociation with the given name.
	 */
	public UnidirectionalAssociation getUnidirectionalAssociationForName(final String name) throws TypeOrAssociationNotFoundException;

	/**
	 * Returns the MapAssociation with the name name.
	 * @param name
	 * 		name of the MapAssociation.
	 * @return
	 * 		MapAssociation with the given name.
	 */
	public MapAssociation getMapAssociationForName(final String name) throws TypeOrAssociationNotFoundException;

	public void clear();

	/**
	 * Deletion by id declares TypeOrAssociationNotFoundException, while deleteSpecialization takes
	 * the object itself and declares none.
	 */
	public void deleteType(final long id) throws TypeOrAssociationNotFoundException;
	public void deleteAssociation(final long id) throws TypeOrAssociationNotFoundException;
	public void deleteSpecialization(final Specialization specialization);

	/**
	 * Overloaded for id and name, so callers can test before a lookup that would throw.
	 */
	public boolean existsType(final long id);
	public boolean existsType(final String name);
	public boolean existsAssociation(final long id);
	public boolean existsSpecialization(final long id);

}
