/*
 * Boots the application from a configuration folder. It reads the application properties and
 * records the name and database factory name in the ApplicationContainer. It then loads, connects
 * and stores a database manager, prepares its class facade for runtime, registers object factories
 * and finally lets the subclass register activities. Later steps read what earlier ones stored in
 * the container, so the order in start must be kept. Checked failures are rethrown as
 * FrameworkException carrying only the original message.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.exception.DatabaseManagerFactoryNotInstantiableException;
import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.collections.PersistentList;
import de.raldatia.wtf.context.model.collections.PersistentListFactory;
import de.raldatia.wtf.context.model.collections.PersistentMap;
import de.raldatia.wtf.context.model.collections.PersistentMapFactory;
import de.raldatia.wtf.persistence.exception.ClassFacadeUninitializedException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.TypeOrAssociationNotFoundException;
import de.raldatia.wtf.persistence.facade.ClassFacade;
import de.raldatia.wtf.persistence.facade.DatabaseManager;
import de.raldatia.wtf.persistence.facade.DatabaseManagerFactory;
import de.raldatia.wtf.persistence.facade.TypeManager;
import de.raldatia.wtf.persistence.utils.PropertiesReader;
import de.raldatia.wtf.persistence.utils.PropertiesReaderFactory;
import de.raldatia.wtf.persistence.utils.PropertiesReaderFile;

import java.io.IOException;
import java.lang.reflect.Modifier;

public abstract class ApplicationStarter {

	private static final String PACKAGE_DELIMITER = ".";

	private static final String SOURCE_PACKAGE_OF_DATABASE_MANAGER_FACTORIES = "de.raldatia.wtf.persistence.facade";

	/**
	 * Compared with equals against the "database" property, so that property must hold exactly
	 * this simple class name for a login service to be available.
	 */
	public static final Object ORACLE_DATABASE_MANAGER_FACTORY_NAME = "OracleDatabaseManagerFactory";

	public void startStandalone() {
		start(getResourcesPathJava());
	}

	public void startServer() {
		start(getResourcesPathServer());
	}

	/**
	 * resourcesPath is a folder, and both config files are resolved as resourcesPath + "/" + file
	 * name; for example "conf" and "app.properties" give "conf/app.properties".
	 */
	public void start(String resourcesPath) {

		PropertiesReader prop;
		// Any failure while reading the application file, checked or not, becomes a
		// FrameworkException with only its message.
		try {
			prop = new PropertiesReaderFile();
			prop.initialize(resourcesPath + "/" + getApplicationConfigFileName());
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}

		try {
			initializeLogger();

			ApplicationContainer.getInstance().setAppName(
					prop.getProperty("application-name"));
			ApplicationContainer.getInstance().setUsedDatabaseManagerFactoryName(prop.getProperty("database"));

			// The "database" property value serves as the simple class name of a factory in the
			// facade package.
			initializeDatabase(resourcesPath, ApplicationContainer.getInstance().getUsedDatabaseManagerFactoryName());
			// Must run after initializeDatabase, because it reads the database manager stored
			// there.
			initializeRuntimePersistence();
			initializeFactories();

			// Called last, so subclasses can rely on a connected database and all registered
			// factories.
			registerActivities();

		} catch (PersistenceException e) {
			throw new FrameworkException(e.getMessage());
		} catch (IOException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	protected abstract void registerActivities();

	/**
	 * Requires a previous successful start, since before that the container holds no database
	 * manager.
	 */
	public void stop() {
		try {
			ApplicationContainer.getInstance().getDatabaseManager().disconnect();
		} catch (PersistenceException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Stores the provider in the container first. It then registers list and map factories for the
	 * persistent collection types when the model contains them, and finally the subclass's
	 * factories. A later registration for the same type id replaces an earlier one.
	 */
	private void initializeFactories() throws ClassFacadeUninitializedException,
			TypeOrAssociationNotFoundException {

		ObjectFactoryProvider factoryProvider = ObjectFactoryProvider
				.instance();
		ApplicationContainer.getInstance().setFactoryProvider(factoryProvider);

		TypeManager typeManager = ApplicationContainer.getInstance()
				.getDatabaseManager().getClassFacade().getTypeManager();

		try {
			ObjectFactoryProvider.instance().registerTypeFactory(typeManager,
					PersistentList.class.getName(),
					new PersistentListFactory());
		} catch (TypeOrAssociationNotFoundException e) {
			// type is not part of the model, so no factory is registered
		}

		try {
			ObjectFactoryProvider.instance().registerTypeFactory(
					typeManager, 
					PersistentMap.class.getName(),
					new PersistentMapFactory());
		} catch (TypeOrAssociationNotFoundException e) {
			// type is not part of the model, so no factory is registered
		}

		registerTypeFactories(factoryProvider, typeManager);
	}

	/**
	 * Registers the application's own model type factories; an unknown type name propagates and
	 * aborts start.
	 */
	protected abstract void registerTypeFactories(
			ObjectFactoryProvider factoryProvider, TypeManager typeManager)
			throws TypeOrAssociationNotFoundException;

	/**
	 * Prepares the class facade of the connected manager, so it needs the manager stored by
	 * initializeDatabase.
	 */
	private void initializeRuntimePersistence() throws PersistenceException {
		ClassFacade classFacade;
		classFacade = ApplicationContainer.getInstance().getDatabaseManager()
				.getClassFacade();
		classFacade.initializeForRuntime();
	}

	private void initializeLogger() {
		ApplicationContainer.getInstance().setLogger(Logger.getInstance());
	}

	/**
	 * The class name is built from the package and the configured simple name, for example
	 * "de.raldatia.wtf.persistence.facade.OracleDatabaseManagerFactory". The class must be concrete,
	 * extend DatabaseManagerFactory and have an accessible no-argument constructor for
	 * newInstance.
	 */
	private void initializeDatabase(String resourcesPath,
			String databaseManagerFactoryClassName) throws IOException,
			PersistenceException {
		Class<?> newClass;
		try {
			final String fullqualifiedName = SOURCE_PACKAGE_OF_DATABASE_MANAGER_FACTORIES + PACKAGE_DELIMITER + databaseManagerFactoryClassName;
			newClass = Class.forName(fullqualifiedName);
		} catch (ClassNotFoundException e) {
			throw new DatabaseManagerFactoryNotInstantiableException(e
					.getMessage());
		}
		// Checked before instantiation, so the cast below cannot fail and the error carries a
		// fixed reason.
		if (Modifier.isAbstract(newClass.getModifiers())
				|| !(DatabaseManagerFactory.class.isAssignableFrom(newClass))) {
			throw new DatabaseManagerFactoryNotInstantiableException(
					DatabaseManagerFactoryNotInstantiableException.CLASS_IS_NOT_A_CONCRETE_DATABASE_MANAGER_FACTORY_REASON);
		}

		DatabaseManager dbm;
		try {
			// The factory object is used only to obtain the manager and is not kept afterwards.
			dbm = ((DatabaseManagerFactory) newClass.newInstance()).getInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new DatabaseManagerFactoryNotInstantiableException(e
					.getMessage());
		}

		// Connection settings come from the database config file in the same folder and must be
		// applied before connect.
		dbm.setConnectionConstantsFromFile(PropertiesReaderFactory.getInstance()
				.getPropertiesReaderFile(resourcesPath + "/" + getDatabaseConfigFileName()));
		dbm.connect();

		// Stored only after connect returns, so a failed connection leaves the container
		// unchanged.
		ApplicationContainer.getInstance().setDatabaseManager(dbm);
	}

	/**
	 * startStandalone uses this folder and startServer uses the server one, so the same starter
	 * can serve both setups.
	 */
	protected abstract String getResourcesPathJava();

	protected abstract String getResourcesPathServer();

	protected abstract String getApplicationConfigFileName();

	protected abstract String getDatabaseConfigFileName();

	protected abstract String getModelPrefix();
}
