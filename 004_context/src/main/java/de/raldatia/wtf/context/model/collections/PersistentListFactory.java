package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.AnyType;
import de.raldatia.wtf.context.model.UserObjectFactory;
import de.raldatia.wtf.persistence.meta.UserObject;

/**
 * Builds a PersistentList over a stored list object; registered for the PersistentList type.
 */
public class PersistentListFactory extends UserObjectFactory {

	@Override
	protected AnyType createSpecificUserType(final UserObject userObject) {
		// Each call builds a new PersistentList over the given user object.
		return new PersistentList<>(userObject);
	}

}
