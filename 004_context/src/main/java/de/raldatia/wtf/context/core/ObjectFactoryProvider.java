/*
 * Routes each persisted object to the factory registered for its type id and returns the model
 * object that factory builds. The single, lazily created provider starts with the integer and
 * string factories. Further factories are registered by type name through a TypeManager.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.UserObjectFactory;
import de.raldatia.wtf.persistence.exception.RuntimePersistenceException;
import de.raldatia.wtf.persistence.exception.TypeOrAssociationNotFoundException;
import de.raldatia.wtf.persistence.facade.TypeManager;
import de.raldatia.wtf.persistence.meta.IntegerType;
import de.raldatia.wtf.persistence.meta.StringType;

import java.util.HashMap;
import java.util.Map;

public final class ObjectFactoryProvider {

	private final Map<Long, ObjectFactory> factories;

	private static ObjectFactoryProvider instance = null;

	private ObjectFactoryProvider() {
		this.factories = new HashMap<Long, ObjectFactory>();
		// type ids of the built-in integer and string types
		this.factories.put(IntegerType.Integer_ID,
				IntegerFactory.create());
		this.factories.put(StringType.String_ID,
				StringFactory.instance());
	}

	/**
	 * The name is resolved to a type id first, so an unknown name throws and registers nothing. A
	 * second registration for the same type replaces the first.
	 */
	public void registerTypeFactory(TypeManager typeManager,
			String fullQualifiedClassName, UserObjectFactory factory)
			throws TypeOrAssociationNotFoundException {
		this.factories.put(typeManager.getTypeforName(fullQualifiedClassName)
				.getId(), factory);
	}

	public static synchronized ObjectFactoryProvider instance() {
		if (instance == null) {
			instance = new ObjectFactoryProvider();
		}

		return instance;
	}

	public Anything createObject(de.raldatia.wtf.persistence.meta.Object object) {

		// An object whose type has no registered factory causes a RuntimePersistenceException
		// without a message.
		if (!this.factories.containsKey(object.getInstanceOf().getId())) {
			throw new RuntimePersistenceException();
		}

		return this.factories.get(object.getInstanceOf().getId()).createObject(
				object);
	}

}
