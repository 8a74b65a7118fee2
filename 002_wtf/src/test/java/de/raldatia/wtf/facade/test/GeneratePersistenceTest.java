/*
 * Runs the whole pipeline on a two-class model: the model text is parsed, Java is generated into a
 * temporary folder, and persistence metadata is written using a properties file. The test then
 * connects and checks by name that the stored associations, a supertype link and a runtime
 * collection association can be found.
 */
package de.raldatia.wtf.facade.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.facade.ModelManager;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.persistence.facade.ClassFacade;
import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;
import de.raldatia.wtf.persistence.facade.TypeManager;
import de.raldatia.wtf.persistence.meta.StringType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes the types, associations and specialisations of a small model into the database, here the
 * Oracle stand-in of stubs/ with its files in a temporary folder, and reads them back as the
 * generated application does.
 */
public class GeneratePersistenceTest {

	/**
	 * B:class=A+ makes B a subclass of A, which the last assertion checks through the generated
	 * names.
	 */
	private static final String MODEL = "g:group=[A:class={name:String; tags:String*; ();}; B:class=A+{() = A();};];";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testGeneratePersistence() throws Exception {
		// Set before any generation or connection, so every later step uses a fresh folder instead
		// of a shared one.
		System.setProperty("wtf.oracle.standin.dir", this.folder.newFolder().getPath());
		final File properties = this.folder.newFile("oracledb.properties");
		// Connection settings that the persistence step reads from the path passed to it below.
		Files.write(properties.toPath(), Arrays.asList("schema=wtf", "username=wtf", "password=wtf", "sid=xe", "hostname=localhost", "port=1521"));
		final ModelManager manager = ModelManager.getInstance();
		final Model model = manager.getModelFromString(MODEL);
		final GeneratorModel generatorModel = manager.generateJava(model, this.folder.newFolder().getPath());
		// Takes the generator model returned by the previous call, so Java generation has to come
		// first.
		manager.generatePersistence(model, generatorModel, properties.getPath());

		final OracleDatabaseManager database = OracleDatabaseManager.getInstance();
		database.connect();
		try {
			final ClassFacade classFacade = database.getClassFacade();
			classFacade.initializeForRuntime();
			final TypeManager types = classFacade.getTypeManager();
			assertEquals(StringType.getInstance(), types.getUnidirectionalAssociationForName("generated.model.g.A.name").getTarget());
			// No assertion here: the lookup only has to return normally for the test to go on.
			types.getUnidirectionalAssociationForName("generated.model.g.A.tags");
			types.getUnidirectionalAssociationForName("de.raldatia.wtf.context.model.collections.PersistentList.links");
			assertTrue(classFacade.isSuperClassTo(types.getTypeforName("generated.model.g.A"), types.getTypeforName("generated.model.g.B")));
		} finally {
			// Placed in finally, so the connection is closed even when an assertion fails.
			database.disconnect();
		}
	}
}
