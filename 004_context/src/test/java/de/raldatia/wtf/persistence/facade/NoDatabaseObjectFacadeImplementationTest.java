/*
 * Sets up the in-memory object facade on the Oracle class facade by pointing the singleton
 * database manager at a properties file in a temporary folder, connecting, and resetting the class
 * facade. It declares one person type with string, integer, self-referencing and map associations.
 * It then runs create, set, put, commit, find, get, inverseGet, checkout and delete through a
 * single ad hoc transaction. The manager is disconnected in a finally block, so a failed assertion
 * does not leave the singleton connected.
 */
package de.raldatia.wtf.persistence.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.raldatia.wtf.persistence.exception.InvalidLinkException;
import de.raldatia.wtf.persistence.exception.ObjectNotFoundException;
import de.raldatia.wtf.persistence.meta.IntegerType;
import de.raldatia.wtf.persistence.meta.IntegerValue;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.StringType;
import de.raldatia.wtf.persistence.meta.StringValue;
import de.raldatia.wtf.persistence.meta.Transaction;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserType;
import de.raldatia.wtf.persistence.utils.PropertiesReaderFactory;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The in-memory object facade over the Oracle class facade, which runs on the Oracle stand-in of
 * stubs/ (its files kept in a temporary folder): objects, values and links are stored and read
 * back, a link of the wrong type is refused, and a deleted object is gone from the links and
 * values of the others.
 */
public class NoDatabaseObjectFacadeImplementationTest {

	/**
	 * JUnit creates the folder before the test and deletes it afterwards, so the properties file
	 * and stored data do not outlive the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void storesAndReadsObjectsValuesAndLinks() throws Exception {
		// The directory property is set to the temporary folder before the manager is configured
		// and connected.
		System.setProperty("wtf.oracle.standin.dir", folder.getRoot().getPath());
		final File properties = folder.newFile("oracledb.properties");
		// Each line is a key=value pair for the properties reader, and the port here is numeric,
		// unlike in OracleDatabaseManagerTest.
		Files.write(properties.toPath(), Arrays.asList("schema=wtf", "username=wtf", "password=wtf", "sid=XE", "hostname=localhost", "port=1521"));
		final OracleDatabaseManager database = OracleDatabaseManager.getInstance();
		// The connection constants must be loaded before connect is called.
		database.setConnectionConstantsFromFile(PropertiesReaderFactory.getInstance().getPropertiesReaderFile(properties.getPath()));
		database.connect();
		try {
			final ClassFacade classFacade = database.getClassFacade();
			// clear followed by initialize leaves an empty schema, so the find and count checks
			// below see only the objects made here.
			classFacade.clear();
			classFacade.initialize();
			final UserType person = classFacade.createUserType("app.Person", false, false);
			final UnidirectionalAssociation name = classFacade.createUnidirectionalAssociation("name", false, false, person, StringType.getInstance());
			final UnidirectionalAssociation age = classFacade.createUnidirectionalAssociation("age", false, false, person, IntegerType.getInstance());
			final UnidirectionalAssociation friend = classFacade.createUnidirectionalAssociation("friend", false, false, person, person);
			// After the owner come the value type and then the key type, so put stores 5 under the
			// key x and get by x returns an IntegerValue.
			final MapAssociation scores = classFacade.createMapAssociation("scores", false, person, IntegerType.getInstance(), StringType.getInstance());

			final ObjectFacade objects = new NoDatabaseObjectFacadeImplementation(classFacade);
			// The same transaction stays in use after commit, for the reads and for the later
			// changes.
			final Transaction transaction = objects.provideAdhocTransaction();
			final UserObject ann = objects.create(person, transaction);
			final UserObject bob = objects.create(person, transaction);
			objects.set(ann, name, "Ann", transaction);
			objects.set(ann, age, BigInteger.valueOf(42), transaction);
			objects.set(ann, friend, bob, transaction);
			objects.put(ann, scores, BigInteger.valueOf(5), "x", transaction);
			objects.commit(transaction);

			// Associations are registered under the owner's type name followed by the association
			// name.
			assertSame(name, objects.getTypeManager().getUnidirectionalAssociationForName("app.Person.name"));
			assertSame(ann, objects.find(name, "Ann", transaction).iterator().next());
			assertSame(ann, objects.find(age, BigInteger.valueOf(42), transaction).iterator().next());
			// get returns pairs whose second element is the stored value.
			assertEquals("Ann", ((StringValue) objects.get(ann, name, transaction).iterator().next().getSecond()).getValue());
			assertSame(bob, objects.get(ann, friend, transaction).iterator().next().getSecond());
			// inverseGet follows friend backwards, from the target to its owner.
			assertSame(ann, objects.inverseGet(bob, friend, transaction).iterator().next().getSecond());
			assertEquals(BigInteger.valueOf(5), ((IntegerValue) objects.get(ann, scores, "x", transaction).iterator().next().getSecond()).getValue());
			// Exactly two, because the third person object is created only after this check.
			assertEquals(2, objects.findAllObjects(person, transaction).size());
			// Checking an object out by its id returns the same instance that create returned.
			assertSame(bob, objects.checkUserObjectOut(bob.getId(), transaction));
			try {
				objects.set(ann, friend, "Bob", transaction);
				fail("a String is no Person");
			} catch (final InvalidLinkException expected) {
				// the class facade found String no subtype of the association's target
			}
			final UserObject carl = objects.create(person, transaction);
			objects.set(carl, friend, ann, transaction);
			// A map whose values are persons, declared after the commit, so that deleting its
			// value can be checked.
			final MapAssociation favourites = classFacade.createMapAssociation("favourites", false, person, person, StringType.getInstance());
			objects.put(bob, favourites, ann, "best", transaction);
			// After the delete, the link from the third object, the inverse link to the second,
			// the name value and the map entry are each checked to be gone.
			objects.delete(ann, transaction);
			assertTrue(objects.get(carl, friend, transaction).isEmpty());
			assertTrue(objects.inverseGet(bob, friend, transaction).isEmpty());
			assertTrue(objects.find(name, "Ann", transaction).isEmpty());
			try {
				// A missing key throws ObjectNotFoundException here, whereas get on a plain
				// association returns an empty result.
				objects.get(bob, favourites, "best", transaction);
				fail("Ann is deleted");
			} catch (final ObjectNotFoundException expected) {
				// no favourite is left under that key
			}
		} finally {
			database.disconnect();
		}
	}
}
