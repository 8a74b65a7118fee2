package de.raldatia.wtf.persistence.utils;

import java.io.IOException;

/**
 * Hands out properties readers that are already initialized.
 */
public final class PropertiesReaderFactory {

	private static PropertiesReaderFactory instance;

	public static synchronized PropertiesReaderFactory getInstance() {
		if (instance == null) {
			instance = new PropertiesReaderFactory();
		}
		return instance;
	}

	private PropertiesReaderFactory() {
	}

	/**
	 * @return a reader holding the settings of the file at the given path
	 */
	public PropertiesReader getPropertiesReaderFile(String path) throws IOException {
		// The reader is loaded before it is returned, so getProperty can be called at once. A
		// missing or unreadable file throws IOException instead.
		final PropertiesReader result = new PropertiesReaderFile();
		result.initialize(path);
		return result;
	}
}
