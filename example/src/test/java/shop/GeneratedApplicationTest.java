package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.application.GeneratedApplicationStarter;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.context.core.ApplicationContainer;
import de.raldatia.wtf.context.core.PersistenceContext;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.model.Str;
import de.raldatia.wtf.facade.ModelManager;
import de.raldatia.wtf.persistence.facade.ObjectFacade;
import generated.model.shop.people.Trainee_InnerPackage.Trainee$Impl;
import generated.model.shop.sales.Checkout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generated application on a fresh stand-in database, with the model's types written as
 * wtf:generate writes them: a trainee made in a transaction that is rolled back is not found; the
 * example's first run stores and commits, its second, on the persistence loaded anew, finds by value
 * and by type and reaches the parts of the stored trainee.
 */
public class GeneratedApplicationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void storesCommitsAndFindsAfterRestart() throws Exception {
		System.setProperty("wtf.oracle.standin.dir", this.folder.getRoot().getPath());
		final ModelManager generator = ModelManager.getInstance();
		final Model model = generator.getModelFromFile(new File("src/main/resources/models/model.wtf").toURI());
		// The Java is generated into a new folder of its own, and the persistence from it uses the
		// Oracle properties.
		generator.generatePersistence(model, generator.generateJava(model, this.folder.newFolder().getPath()), "src/main/resources/config/oracledb.properties");

		final GeneratedApplicationStarter starter = new GeneratedApplicationStarter();
		starter.startStandalone();
		// A service is itself stored, so it is made in an ad-hoc transaction, then publishes its own.
		final ObjectFacade objects = ApplicationContainer.getInstance().getDatabaseManager().getObjectFacade();
		TransactionManager.setContext(new PersistenceContext(objects, objects.provideAdhocTransaction()));
		final Checkout checkout = new Checkout();
		checkout.publish();
		// Made inside the checkout's published transaction, so the rollback below discards it.
		new Trainee$Impl(new Str("Ray"));
		checkout.rollback();
		starter.stop();

		final PrintStream console = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is captured to check what the example prints; it is restored in finally even if
		// Main throws.
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[0]);
			// The second run must find what the first stored and committed.
			Main.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		final String printed = out.toString();
		// The whole output is the message, so a failure shows what was printed.
		assertTrue(printed, printed.contains("Stored an order") && printed.contains("Found by title: Dune by Herbert, price 12, tags [classic]"));
		assertTrue(printed, printed.contains("  3 x Pen at 2"));
		assertTrue(printed, printed.contains("Found by type: trainee Tom with salary 900, age null"));
		// Only one such line in both runs together: the rolled-back trainee is never found.
		assertEquals(printed, printed.indexOf("Found by type: trainee"), printed.lastIndexOf("Found by type: trainee"));
	}
}
