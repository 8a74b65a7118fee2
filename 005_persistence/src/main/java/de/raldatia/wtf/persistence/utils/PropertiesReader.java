package de.raldatia.wtf.persistence.utils;

import java.io.IOException;

/**
 * Reads key-value settings, for example the connection settings of a database.
 */
public interface PropertiesReader {

	/**
	 * Loads the settings from the given path; must run before getProperty.
	 */
	void initialize(String path) throws IOException;

	/**
	 * @return the value for the key, or null if the key is not set
	 */
	String getProperty(String key);
}
