/*
 * Test of the stand-in for the Oracle server: 005's Oracle facades run through its driver.
 */
package de.raldatia.wtf.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.raldatia.wtf.persistence.facade.ClassFacade;
import de.raldatia.wtf.persistence.facade.ObjectFacade;
import de.raldatia.wtf.persistence.facade.OracleClassFacadeImplementation;
import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;
import de.raldatia.wtf.persistence.facade.OracleObjectFacadeImplementation;
import de.raldatia.wtf.persistence.meta.StringType;
import de.raldatia.wtf.persistence.meta.StringValue;
import de.raldatia.wtf.persistence.meta.Transaction;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserType;
import de.raldatia.wtf.persistence.utils.PropertiesReaderFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Collection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OracleStandInTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * An object with a string value, stored and committed through the Oracle object facade, is
	 * found by that value after the types are loaded anew; before the commit another transaction
	 * does not see it.
	 */
	@Test
	public void storedObjectIsFoundByItsStringValue() throws Exception {
		System.setProperty(StandInStore.DIRECTORY_PROPERTY, this.folder.getRoot().getPath());
		File config = this.folder.newFile("oracledb.properties");
		try (Writer out = new FileWriter(config)) {
			out.write("schema=wtf\nusername=wtf\npassword=wtf\nsid=XE\nhostname=localhost\nport=1521\n");
		}
		OracleDatabaseManager db = OracleDatabaseManager.getInstance();
		db.setConnectionConstantsFromFile(PropertiesReaderFactory.getInstance().getPropertiesReaderFile(config.getPath()));
		db.connect();
		ClassFacade classes = db.getClassFacade();
		classes.initialize();
		UserType person = classes.createUserType("app.Person", false, false);
		UnidirectionalAssociation name = classes.createUnidirectionalAssociation("name", false, true, person,
				StringType.getInstance());
		ObjectFacade objects = db.getObjectFacade();
		Transaction writer = objects.provideAdhocTransaction();
		UserObject bob = objects.create(person, writer);
		objects.set(bob, name, "Bob", writer);
		assertTrue(objects.find(name, "Bob", objects.provideAdhocTransaction()).isEmpty());
		objects.commit(writer);

		ClassFacade loaded = new OracleClassFacadeImplementation(db);
		loaded.initializeForRuntime();
		ObjectFacade reader = new OracleObjectFacadeImplementation(db, loaded.getTypeManager());
		Transaction readerTx = reader.provideAdhocTransaction();
		UnidirectionalAssociation loadedName = loaded.getTypeManager().getUnidirectionalAssociationForName("app.Person.name");
		Collection<UserObject> found = reader.find(loadedName, "B%", readerTx);
		assertEquals(1, found.size());
		UserObject foundBob = found.iterator().next();
		assertEquals(bob.getId(), foundBob.getId());
		assertEquals("Bob", ((StringValue) reader.get(foundBob, loadedName, readerTx).iterator().next().getSecond()).getValue());
		db.disconnect();
	}
}
