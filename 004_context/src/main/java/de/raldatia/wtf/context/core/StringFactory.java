/*
 * Lazily creates one shared factory and wraps a persisted StringValue as Str. Any other object
 * kind is refused with a FrameworkException that names its runtime class.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.Str;
import de.raldatia.wtf.persistence.meta.StringValue;

/**
 * Turns persisted StringValue objects into Str; ObjectFactoryProvider registers it for type id 1.
 */
public class StringFactory extends ObjectFactory {

	/**
	 * Stays null until the first call to instance().
	 */
	private static StringFactory instance = null;

	@Override
	public Anything createObject(de.raldatia.wtf.persistence.meta.Object object) {

		if (object instanceof StringValue) {
			return new Str((StringValue) object);
		} else {
			throw new FrameworkException(new StringBuilder("StringFactory.createObject() called on object of type ").append(object.getClass().getName()).toString());
		}
	}

	public static synchronized StringFactory instance() {
		// Because the method is synchronized, two threads cannot both see null here and each
		// create an instance.
		if (instance == null) {
			instance = new StringFactory();
		}
		return instance;
	}

}
