package de.raldatia.wtf.context.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.persistence.exception.RuntimePersistenceException;
import de.raldatia.wtf.persistence.facade.OracleAuthorizationFacadeImplementation;
import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;
import de.raldatia.wtf.persistence.facade.TypeManager;
import de.raldatia.wtf.persistence.meta.Role;
import de.raldatia.wtf.persistence.meta.User;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Accounts on the Oracle stand-in of stubs/ (its files in a temporary folder), through the login
 * service of an application started on it: the mandant's root logs in, wrong passwords are
 * refused (a failed login leaves root's login as it was), and a user created and granted a role by root logs in.
 */
public class LoginServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rootCreatesUserWhoLogsIn() throws Exception {
		System.setProperty("wtf.oracle.standin.dir", this.folder.getRoot().getPath());
		Files.write(this.folder.newFile("application.properties").toPath(), Arrays.asList("database=OracleDatabaseManagerFactory", "application-name=app"));
		Files.write(this.folder.newFile("oracledb.properties").toPath(), Arrays.asList("schema=wtf", "username=wtf", "password=wtf", "sid=XE", "hostname=localhost", "port=1521"));
		// Only the two config file names matter here. The other hooks register nothing or return
		// null.
		final ApplicationStarter starter = new ApplicationStarter() {
			protected void registerActivities() {}
			protected void registerTypeFactories(ObjectFactoryProvider factoryProvider, TypeManager typeManager) {}
			protected String getResourcesPathJava() { return null; }
			protected String getResourcesPathServer() { return null; }
			protected String getApplicationConfigFileName() { return "application.properties"; }
			protected String getDatabaseConfigFileName() { return "oracledb.properties"; }
			protected String getModelPrefix() { return null; }
		};
		starter.start(this.folder.getRoot().getPath());
		try {
			final OracleAuthorizationFacadeImplementation facade = new OracleAuthorizationFacadeImplementation("app", (OracleDatabaseManager) ApplicationContainer.getInstance().getDatabaseManager());
			facade.createMandant("shop", "secret");
			facade.createRole("clerk");
			final LoginService login = ApplicationContainer.getInstance().provideLoginService();
			try {
				// User administration must fail before any root login.
				login.getUsers();
				fail("root is not logged in");
			} catch (final FrameworkException expected) {
				// user administration needs the root login
			}
			try {
				login.rootLogin("shop", "wrong");
				fail("wrong root password");
			} catch (final RuntimePersistenceException expected) {
				// the facade refused the password
			}
			login.rootLogin("shop", "secret");
			try {
				login.rootLogin("other", "wrong");
				fail("wrong root password of another mandant");
			} catch (final RuntimePersistenceException expected) {
				// the shop's root stays logged in, so bob is created for the shop
			}
			// clerk is the only role created here, so it is the first one returned.
			final Role clerk = login.getRoles().iterator().next();
			final User bob = login.createUser("bob", "pw", "pw");
			login.addRole(bob, clerk);
			assertTrue(login.isLoginCorrect("shop", "bob", "pw"));
			assertFalse(login.isLoginCorrect("shop", "bob", "wrong"));
			// The same name and password under another mandant are refused, because a user belongs
			// to one mandant.
			assertFalse(login.isLoginCorrect("other", "bob", "pw"));
			assertEquals("clerk", login.getRolesFrom(bob).iterator().next().getName());
		} finally {
			// The application is stopped even when an assertion fails.
			starter.stop();
		}
	}
}
