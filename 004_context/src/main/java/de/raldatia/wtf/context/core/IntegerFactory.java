/*
 * Wraps persisted integer values into Int model objects; any other kind of object is refused with
 * a FrameworkException naming its class. One shared instance is created lazily by create.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.Int;
import de.raldatia.wtf.persistence.meta.IntegerValue;

public class IntegerFactory extends ObjectFactory {

	private static IntegerFactory instance = null;

	@Override
	public Anything createObject(de.raldatia.wtf.persistence.meta.Object object) {

		if (object instanceof IntegerValue) {
			return new Int((IntegerValue) object);
		} else {
			throw new FrameworkException(new StringBuilder("IntegerFactory.createObject() called on object of type ").append(object.getClass().getName()).toString());
		}
	}

	/**
	 * Synchronized so that parallel first calls share a single factory.
	 */
	public static synchronized IntegerFactory create() {
		if (instance == null) {
			instance = new IntegerFactory();
		}
		return instance;
	}

}
