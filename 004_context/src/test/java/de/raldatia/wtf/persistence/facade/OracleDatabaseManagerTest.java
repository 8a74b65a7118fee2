/*
 * Configures the singleton Oracle database manager from a properties file whose port is not a
 * number. It expects connect to throw NotConnectableException and then checks that the manager
 * reports itself not connected and refuses to hand out a connection.
 */
package de.raldatia.wtf.persistence.facade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import de.raldatia.wtf.persistence.exception.NotConnectableException;
import de.raldatia.wtf.persistence.exception.NotConnectedException;
import de.raldatia.wtf.persistence.utils.PropertiesReaderFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A connection that cannot be opened leaves the database manager not connected.
 */
public class OracleDatabaseManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void failedConnectLeavesManagerNotConnected() throws Exception {
		final File properties = folder.newFile("oracledb.properties");
		// Every key except port matches the working file in the other test, so only the port value
		// makes connect fail.
		Files.write(properties.toPath(), Arrays.asList("schema=wtf", "username=wtf", "password=wtf", "sid=XE", "hostname=localhost", "port=none"));
		final OracleDatabaseManager database = OracleDatabaseManager.getInstance();
		database.setConnectionConstantsFromFile(PropertiesReaderFactory.getInstance().getPropertiesReaderFile(properties.getPath()));
		try {
			database.connect();
			fail("no port");
		} catch (final NotConnectableException expected) {
			// the driver refused the URL
		}
		// The failed connect must leave no connection on the singleton, because the state stays
		// with the manager after this call.
		assertFalse(database.isConnected());
		try {
			database.getConnection();
			fail("not connected");
		} catch (final NotConnectedException expected) {
			// there is no connection to hand out
		}
	}
}
