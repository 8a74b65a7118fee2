/*
 * Turns persistence objects into model types. Only UserObject instances are accepted and passed to
 * the subclass's createSpecificUserType; any other kind raises a FrameworkException that names its
 * class.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.ObjectFactory;
import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.persistence.meta.UserObject;

public abstract class UserObjectFactory extends ObjectFactory {

	@Override
	public Anything createObject(final de.raldatia.wtf.persistence.meta.Object object) {
		if (object instanceof UserObject) {
			return createSpecificUserType((UserObject) object);
		}
		throw new FrameworkException("UserObjectFactory.createObject() called on object of type " + object.getClass().getName());
	}

	protected abstract AnyType createSpecificUserType(UserObject userObject);
}
