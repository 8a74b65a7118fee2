/*
 * Unchecked framework exception whose message joins a fixed prefix with a reason given by the
 * caller.
 */
package de.raldatia.wtf.context.exception;

public class DatabaseManagerFactoryNotInstantiableException extends
		FrameworkException {

	private static final String MESSAGE = "Couldn't instantiate a subclass of DatabaseManagerFactory: ";

	/**
	 * Reason to pass to the constructor when the class is abstract or not a DatabaseManagerFactory
	 * subclass.
	 */
	public static final String CLASS_IS_NOT_A_CONCRETE_DATABASE_MANAGER_FACTORY_REASON = "The given class is abstract or not a descendant of DatabaseManagerFactory.";

	public DatabaseManagerFactoryNotInstantiableException(final String reason) {
		super(MESSAGE + reason);

	}


}
