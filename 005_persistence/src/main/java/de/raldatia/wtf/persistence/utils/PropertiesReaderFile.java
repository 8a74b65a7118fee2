package de.raldatia.wtf.persistence.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the file system (not from the class path).
 */
public class PropertiesReaderFile implements PropertiesReader {

	private final Properties properties = new Properties();

	@Override
	public void initialize(String path) throws IOException {
		// A file system path, not a class path resource. The stream is closed even if load fails.
		try (InputStream in = new FileInputStream(path)) {
			this.properties.load(in);
		}
	}

	@Override
	public String getProperty(String key) {
		// Null when the key is absent from the file.
		return this.properties.getProperty(key);
	}
}
