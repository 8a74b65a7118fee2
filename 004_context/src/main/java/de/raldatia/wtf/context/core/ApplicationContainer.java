/*
 * Holds the process-wide application state in one lazily created instance: the application name,
 * the database manager, the logger, the object factory provider and the configured database
 * factory name. The setters are package-private, so the starter in this package fills these values
 * in during start-up. provideLoginService then builds an authorization service from them.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.persistence.facade.DatabaseManager;
import de.raldatia.wtf.persistence.facade.OracleAuthorizationFacadeImplementation;
import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;

public final class ApplicationContainer {

   
    private static ApplicationContainer instance = null;
 
    /**
     * Synchronized so that concurrent first calls still create exactly one instance.
     */
    public static synchronized ApplicationContainer getInstance() {
        if (instance == null) {
            instance = new ApplicationContainer();
        }
        return instance;
    }
 
    private ApplicationContainer() {
    }

    /**
     * Holds the simple class name read from the "database" property, which provideLoginService
     * compares against the Oracle factory name.
     */
    private String usedDatabaseManagerFactoryName = null;
    

	private String appName;
    private DatabaseManager databaseManager;
    private Logger logger;
    
	private ObjectFactoryProvider factoryProvider;
	

	public String getAppName() {
		return appName;
	}
	
	void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getUsedDatabaseManagerFactoryName() {
		return usedDatabaseManagerFactoryName;
	}

	void setUsedDatabaseManagerFactoryName(String usedDatabaseManagerFactoryName) {
		this.usedDatabaseManagerFactoryName = usedDatabaseManagerFactoryName;
	}

	public ObjectFactoryProvider getFactoryProvider() {
		return factoryProvider;
	}
	
	void setFactoryProvider(ObjectFactoryProvider factoryManager) {
		this.factoryProvider = factoryManager;
	}

	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	void setDatabaseManager(DatabaseManager databaseManager) {
		this.databaseManager = databaseManager;
	}

	public Logger getLogger() {
		return logger;
	}

	void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Only the Oracle factory name is supported, and any other configured name throws a
	 * FrameworkException. The factory name must have been set before this call, because equals is
	 * invoked on it. The cast assumes the stored manager came from that factory.
	 */
	public LoginService provideLoginService() {

		if (usedDatabaseManagerFactoryName
				.equals(ApplicationStarter.ORACLE_DATABASE_MANAGER_FACTORY_NAME)) {
			return new LoginService(new OracleAuthorizationFacadeImplementation(
					getAppName(), (OracleDatabaseManager) getDatabaseManager()));
		}
		throw new FrameworkException("Database " + usedDatabaseManagerFactoryName + " is not supported");
	}
}
