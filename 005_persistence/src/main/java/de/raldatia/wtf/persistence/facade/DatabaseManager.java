/*
 * Abstract lifecycle of one store connection: read the settings, connect, work through the
 * facades, then disconnect.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.ClassFacadeUninitializedException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.utils.PropertiesReader;

import java.io.IOException;

/**
 * Connection to one store and the facades working on it. The connection settings are read
 * before connect.
 */
public abstract class DatabaseManager {

	public abstract void setConnectionConstantsFromFile(PropertiesReader reader) throws IOException;

	public abstract void connect() throws PersistenceException;

	public abstract ClassFacade getClassFacade();

	/**
	 * Declares ClassFacadeUninitializedException, so the class facade's meta model must be loaded
	 * before the object facade can be handed out.
	 */
	public abstract ObjectFacade getObjectFacade() throws ClassFacadeUninitializedException;

	public abstract void resetDatabase() throws PersistenceException, IOException;

	public abstract void clearTables() throws PersistenceException;

	public abstract void disconnect() throws PersistenceException;

	public abstract boolean isConnected();
}
