package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.AnyType;
import de.raldatia.wtf.context.model.UserObjectFactory;
import de.raldatia.wtf.persistence.meta.UserObject;

/**
 * Builds a PersistentMap over a stored map object; registered for the PersistentMap type.
 */
public class PersistentMapFactory extends UserObjectFactory {

	@Override
	protected AnyType createSpecificUserType(final UserObject userObject) {
		// Each call builds a new PersistentMap over the given user object.
		return new PersistentMap<>(userObject);
	}

}
