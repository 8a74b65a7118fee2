package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.TypeOrAssociationNotFoundException;
import de.raldatia.wtf.persistence.meta.Association;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.Specialization;
import de.raldatia.wtf.persistence.meta.Type;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * *
 * used to handle the type informations for the request parameter
 */
final public class TypeManagerImplementation implements TypeManager {
	/**
	 * typical value for the seperator for packages -> package reference in java
	 * like list.Liste
	 */
	private final static String JAVA_PACKAGE_SEPERATOR = ".";
	/**
	 * mapping from the id of an type to the type itself
	 */
	private final Map<Long, Type> cacheId = new HashMap<Long, Type>();
	/**
	 * mapping from the id of an types association to the association
	 */
	private final Map<Long, Association> associationCacheId = new HashMap<Long, Association>();
	/**
	 * mapping from the name of an type to the type itself
	 */
	private final Map<String, Type> cacheName = new HashMap<String, Type>();
	/**
	 * mapping from :the name of the owner an type and :the name of the
	 * typeassociations of an type to the association
	 */
	private final Map<String, Association> cacheAssociationName = new HashMap<String, Association>();
	/**
	 * all specialization of this store
	 */
	private final Collection<Specialization> specializations = new LinkedList<Specialization>();

	/** Creates a new <code>TypeManager</code>  */
	public static TypeManagerImplementation getInstance() {

		// Each call returns a new, empty manager and no instance is shared, so callers must keep
		// the returned object to see what they saved.
		return new TypeManagerImplementation();
	}

	/** Initialise a new <code>TypeManager</code>   */

	private TypeManagerImplementation() {
	}

	/**use the standard seperator for packages 
	 * 
	 * @param name the name, that should be prepared
	 * @return the prepared name
	 */
	private String prepareName(String name) {
		// Both '>' and '$' become '.', so "a>B", "a$B" and "a.B" all resolve to the key "a.B".
		// Every save, lookup and delete passes names through here. A null name throws
		// NullPointerException.
		return name.replace('>', '.').replace('$', '.');
	}

	/**
	 * @see TypeManager#getTypeForId(long)
	 */
	@Override
	public Type getTypeForId(final long id) throws TypeOrAssociationNotFoundException {
		// The key is checked first so an unknown id raises TypeOrAssociationNotFoundException
		// instead of returning null.
		if (!this.cacheId.containsKey(id)) {
			throw new TypeOrAssociationNotFoundException(id);
		}
		return this.cacheId.get(id);
	}

	/**
	 * @see TypeManager#getTypeforName(String)
	 */
	@Override
	public Type getTypeforName(final String name) throws TypeOrAssociationNotFoundException {
		if (!this.cacheName.containsKey(this.prepareName(name))) {
			throw new TypeOrAssociationNotFoundException(name);
		}
		return this.cacheName.get(this.prepareName(name));
	}

	/**
	 * @see TypeManager#getUnidirectionalAssociationForId(long)
	 */
	@Override
	public UnidirectionalAssociation getUnidirectionalAssociationForId(final long id)
			throws TypeOrAssociationNotFoundException {
		if (!this.associationCacheId.containsKey(id)) {
			throw new TypeOrAssociationNotFoundException(id);
		}
		Association association = this.associationCacheId.get(id);
		// Both association kinds share one id map, so an id bound to a MapAssociation is reported
		// as not found here rather than cast.
		if (!(association instanceof UnidirectionalAssociation)) {
			throw new TypeOrAssociationNotFoundException(id);
		}
		return (UnidirectionalAssociation) association;
	}

	/**
	 * @see TypeManager#getMapAssociationForId(long)
	 */
	@Override
	public MapAssociation getMapAssociationForId(final long id) throws TypeOrAssociationNotFoundException {
		if (!this.associationCacheId.containsKey(id)) {
			throw new TypeOrAssociationNotFoundException(id);
		}
		Association association = this.associationCacheId.get(id);
		if (!(association instanceof MapAssociation)) {
			throw new TypeOrAssociationNotFoundException(id);
		}
		return (MapAssociation) association;
	}

	/**
	 * @see TypeManager#getUnidirectionalAssociationForName(String)
	 */
	@Override
	public UnidirectionalAssociation getUnidirectionalAssociationForName(final String name)
			throws TypeOrAssociationNotFoundException {
		// Keys are the prepared owner name, ".", and the prepared association name. For example,
		// owner "shop$Order" with association "items" gives "shop.Order.items".
		if (!this.cacheAssociationName.containsKey(this.prepareName(name))) {
			throw new TypeOrAssociationNotFoundException(name);
		}
		Association association = this.cacheAssociationName.get(this.prepareName(name));
		if (!(association instanceof UnidirectionalAssociation)) {
			throw new TypeOrAssociationNotFoundException(name);
		}
		return (UnidirectionalAssociation) association;
	}

	/**
	 * @see TypeManager#getMapAssociationForName(String)
	 */
	@Override
	public MapAssociation getMapAssociationForName(final String name) throws TypeOrAssociationNotFoundException {
		if (!this.cacheAssociationName.containsKey(this.prepareName(name))) {
			throw new TypeOrAssociationNotFoundException(name);
		}
		Association association = this.cacheAssociationName.get(this.prepareName(name));
		if (!(association instanceof MapAssociation)) {
			throw new TypeOrAssociationNotFoundException(name);
		}
		return (MapAssociation) association;
	}

	/**
	 * @see TypeManager#saveType(Type)
	 */
	@Override
	public void saveType(final Type type) {
		// Saving replaces any entry under the same id, and separately any entry under the same
		// prepared name.
		this.cacheId.put(type.getId(), type);
		String name = this.prepareName(type.getName());
		this.cacheName.put(name, type);
	}

	/**
	 * @see TypeManager#saveAssociation(Association)
	 */
	@Override
	public void saveAssociation(final Association association) {
		this.associationCacheId.put(association.getId(), association);
		// The key must be built exactly as in deleteAssociation, or a later delete would not find
		// the name entry.
		String name = this.prepareName(association.getOwner().getName()) + TypeManagerImplementation.JAVA_PACKAGE_SEPERATOR
				+ this.prepareName(association.getName());
		this.cacheAssociationName.put(name, association);
	}

	/**
	 * @see TypeManager#getMaximumTypeId()
	 */
	@Override
	public long getMaximumTypeId() {
		// The search starts at 0, so an empty manager, or one holding only negative ids, returns
		// 0.
		long result = 0;
		for (Iterator<Type> types = this.cacheId.values().iterator(); types.hasNext();) {
			Type type = types.next();
			if (type.getId() > result) {
				result = type.getId();
			}
		}
		return result;
	}

	/**
	 * @see TypeManager#clear()
	 */
	@Override
	public void clear() {
		this.cacheId.clear();
		this.cacheName.clear();
		this.associationCacheId.clear();
		this.cacheAssociationName.clear();
		// Specializations are cleared together with types and associations.
		this.specializations.clear();
	}

	/**
	 * @see TypeManager#deleteType(long)
	 */
	@Override
	public void deleteType(final long typeId) throws TypeOrAssociationNotFoundException {
		if (!this.cacheId.containsKey(typeId)) {
			throw new TypeOrAssociationNotFoundException(typeId);
		}

		// The type removed by id supplies the name to remove. The check above guarantees the
		// removed value is not null.
		this.cacheName.remove(this.prepareName((this.cacheId.remove(typeId)).getName()));
	}

	/**
	 * @see TypeManager#deleteAssociation(long)
	 */
	@Override
	public void deleteAssociation(final long associationId) throws TypeOrAssociationNotFoundException {
		if (!this.associationCacheId.containsKey(associationId)) {
			throw new TypeOrAssociationNotFoundException(associationId);
		}

		// The name key is rebuilt from the removed association's owner and name, the same way
		// saveAssociation built it.
		Association association = this.associationCacheId.remove(associationId);
		this.cacheAssociationName.remove(this.prepareName(association.getOwner().getName())
				+ TypeManagerImplementation.JAVA_PACKAGE_SEPERATOR + this.prepareName(association.getName()));
	}

	/** Saves a new <code>Specialization</code> 
	 * 
	 * @param specialization the specialization, that should be saved	 
	 */
	@Override
	public void saveSpecialization(final Specialization specialization) {
		// The list keeps duplicates, so adding an equal specialization twice stores it twice.
		this.specializations.add(specialization);
	}

	/** 
	 * @return a List with all <code>Specialization</code> saved in this Type Manager
	 */
	@Override
	public Collection<Specialization> getAllSpecializations() {
		// A copy is returned, so callers can change it without touching the stored list.
		return new LinkedList<Specialization>(this.specializations);
	}

	/**
	 * @see TypeManager#deleteSpecialization(Specialization)
	 * 
	 */
	@Override
	public void deleteSpecialization(final Specialization specialization) {
		// This removes only the first entry equal by Specialization.equals, which compares
		// ancestor and descendant with isTheSameAs.
		this.specializations.remove(specialization);
	}

	/** 
	 * @param typeId the typeID, that should be checked
	 * @return true : type is known, false : type is unknown
	 */
	@Override
	public boolean existsType(final long typeId) {
		return this.cacheId.containsKey(typeId);

	}

	/** 
	 * @param typeName the typeName, that should be checked
	 * @return true : type is known, false : type is unknown	 
	 */
	@Override
	public boolean existsType(final String typeName) {
		return this.cacheName.containsKey(this.prepareName(typeName));
	}

	/**
	 * @see TypeManager#existsAssociation(long)
	 */
	@Override
	public boolean existsAssociation(final long associationId) {
		return this.associationCacheId.containsKey(associationId);
	}

	@Override
	public boolean existsSpecialization(final long specializationId) {
		return false;
	}
}
