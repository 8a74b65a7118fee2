package de.raldatia.wtf.facade.test;

import static org.junit.Assert.assertTrue;

import de.raldatia.wtf.facade.ModelManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates the Java sources of a small model into a temporary folder.
 */
public class ModelManagerTest {

	/**
	 * Trainee inherits from both Clerk and Seller, so the Agent hierarchy is generated as
	 * interfaces with implementation classes. Article stays a plain class.
	 */
	private static final String MODEL = "shop:group=[Article:class={title:String; (); reserve:[[(amount:Integer)->Integer]];};"
			+ "Agent:class={();}; Clerk:class=Agent+{()=Agent();}; Seller:class=Agent+{()=Agent();};"
			+ "Trainee:class=Clerk+Seller+{()=Clerk()+Seller()+Agent();};];";

	/**
	 * Must match the generated marker text exactly, or the contains and replace calls find
	 * nothing.
	 */
	private static final String MARKER = "// --> NON-GENERATION-PART <--";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String generate(final String path) throws Exception {
		final ModelManager manager = ModelManager.getInstance();
		// Every call generates into the same root, so a second call regenerates over files edited
		// in between.
		manager.generateJava(manager.getModelFromString(MODEL), this.folder.getRoot().getPath());
		return new String(Files.readAllBytes(new File(this.folder.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The class, its factory and the application starter are written, the class with its field,
	 * its operation and the non-generation part.
	 */
	@Test
	public void testGenerateJava() throws Exception {
		final String article = this.generate("generated/model/shop/Article.java");
		assertTrue(article.contains("package generated.model.shop;"));
		assertTrue(article.contains("class Article extends de.raldatia.wtf.context.model.AnyType"));
		assertTrue(article.contains("de.raldatia.wtf.context.model.Str title;"));
		assertTrue(article.contains("reserve(de.raldatia.wtf.context.model.Int amount)"));
		assertTrue(article.contains(MARKER));
		assertTrue(new File(this.folder.getRoot(), "generated/factories/ArticleFactory.java").exists());
		assertTrue(new File(this.folder.getRoot(), "core/application/GeneratedApplicationStarter.java").exists());
	}

	/**
	 * A hand-written method body and non-generation part survive the next generation.
	 */
	@Test
	public void testHandEditsSurviveGeneration() throws Exception {
		final File file = new File(this.folder.getRoot(), "generated/model/shop/Article.java");
		final String generated = this.generate("generated/model/shop/Article.java");
		// "return null;" is taken as the generated body of reserve. Text added after the marker
		// must survive.
		final String edited = generated.replace("return null;", "return amount;").replace(MARKER, MARKER + "\n\tprivate int kept;");
		Files.write(file.toPath(), edited.getBytes(StandardCharsets.UTF_8));
		final String regenerated = this.generate("generated/model/shop/Article.java");
		assertTrue(regenerated.contains("return amount;"));
		assertTrue(regenerated.contains("private int kept;"));
	}

	/**
	 * A hand-written string with a web address and an apostrophe survives the next generation, and
	 * a hand-written file whose comment only mentions a class does not stop it.
	 */
	@Test
	public void testHandWrittenStringsAndCommentsSurviveGeneration() throws Exception {
		final File file = new File(this.folder.getRoot(), "generated/model/shop/Article.java");
		// The quote and the apostrophe inside the string literal must not break the way
		// hand-written bodies are read back.
		final String edited = this.generate("generated/model/shop/Article.java").replace("return null;", "String url = \"http://shop/can't\"; return amount;");
		Files.write(file.toPath(), edited.getBytes(StandardCharsets.UTF_8));
		// A package-info in the same package directory, whose comment names no class but mentions
		// one.
		Files.write(new File(file.getParentFile(), "package-info.java").toPath(), "/** Every class of the shop. */\npackage generated.model.shop;\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(this.generate("generated/model/shop/Article.java").contains("String url = \"http://shop/can't\"; return amount;"));
	}

	/**
	 * A supertype's part hands the object itself, not its own part, on to the part of the
	 * supertype that it shares with another supertype.
	 */
	@Test
	public void testSupertypePartGetsTheObject() throws Exception {
		// The text checks that $setThis is given This, the object itself, for Agent's shared part.
		assertTrue(this.generate("generated/model/shop/Clerk_InnerPackage/Clerk$Impl.java").contains("Agent$Impl\"))).$setThis(This);"));
	}

}
