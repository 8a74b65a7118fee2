/*
 * Runs a one-page new-project wizard that, on finish, creates and opens a workspace project. It
 * gives the project AspectJ, Java and Maven natures plus the WTF builder, sets its Java classpath
 * with target as output, and lays out a Maven-style folder tree. It then writes generated files
 * into that tree: a pom.xml, a Maven launch configuration, a nested model file, database and
 * application property files and a starter class. Every input comes from the page held in pageOne,
 * which addPages must create before performFinish reads it. Each content builder assembles a
 * string and turns it into bytes with the platform default charset.
 */
package de.raldatia.wtf.tooling.wizard;

import de.raldatia.wtf.tooling.builders.WTFProjectBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.ClasspathAttribute;
import org.eclipse.jdt.internal.core.ClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ProjectWizard extends Wizard implements INewWizard {

	/**
	 * Re-exported builder id; performFinish appends a build command with this id to the new
	 * project's build spec.
	 */
	public static final String BUILDER_ID = WTFProjectBuilder.BUILDER_ID;
	/**
	 * Written verbatim to config/application.properties under src/main/resources; its single key
	 * names the database manager factory.
	 */
	private static final String APPLICATION_CONFIG_CONTENT = "# Central Application Configuration File\n"
			+ "#\n"
			+ "# Provides information about Persistence Provider and other central Information needed for a Launch of the Application\n"
			+ "#\n" + "database=OracleDatabaseManagerFactory";

	/**
	 * The only page. It is created in addPages and read by performFinish and
	 * createFilesWithContent, so those must not run before addPages.
	 */
	private WTFWizard pageOne;

	public ProjectWizard() {
		super();
		setWindowTitle("WTF Project");
	}
	
	@Override
	public void addPages() {
		super.addPages();
		pageOne = new WTFWizard("New WTF Project Wizard");
		pageOne.setTitle("New WTF Project");
		pageOne.setDescription("Create a new Web Transactions Framework Project");
		addPage(pageOne);

	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	@Override
	public boolean performFinish() {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// A handle only; nothing exists in the workspace until create below.
		IProject project = workspaceRoot.getProject(pageOne.getProjectName());

		try {
			// create must come before open, and open must come before getDescription and any
			// folder or file creation. If the name is already taken, create throws CoreException
			// and the rest of the sequence is skipped.
			project.create(null);
			project.open(null);

			IProjectDescription description = project.getDescription();
			// Replaces the nature list wholesale rather than adding to whatever the description
			// held.
			description.setNatureIds(new String[] { "org.eclipse.ajdt.ui.ajnature", "org.eclipse.jdt.core.javanature",
					"org.eclipse.m2e.core.maven2Nature" });
			ICommand builderCommand = description.newCommand();
			builderCommand.setBuilderName(BUILDER_ID);

			// The existing build spec is copied and the WTF command appended after it, so it is
			// ordered after every command the description already lists.
			List<ICommand> commands = new ArrayList<ICommand>();
			commands.addAll(Arrays.asList(description.getBuildSpec()));
			commands.add(builderCommand);

			description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, null);
			IJavaProject javaProject = JavaCore.create(project);

			IClasspathEntry[] buildPath = createClassPath(project);

			// The second argument puts the output location in the project's target folder, as
			// Maven does. The source entries point at folders that are only created further down.
			javaProject.setRawClasspath(buildPath, project.getFullPath().append("target"), null);

			// createFolders makes the parent folders but returns src/main/java uncreated, so it is
			// created here. src/main must already exist for both this folder and
			// src/main/resources.
			IFolder javaFolder = createFolders(project);

			javaFolder.create(true, true, null);

			IFolder folderResources = project.getFolder("src/main/resources");
			folderResources.create(true, true, null);

			// Package creation needs the java folder to exist and to be a source root, which the
			// classpath set above makes it.
			createPackages(javaProject, javaFolder);

			IFile pom = project.getFile("pom.xml");
			// The group name is passed raw; getPomContents turns its '>' separators into dots.
			pom.create(new ByteArrayInputStream(getPomContents(project.getName(), pageOne.getTopLevelPackageName())),
					true, null);

			// Named after the project, e.g. a project called Demo gets generate_Demo.launch at the
			// project root.
			IFile launch = project.getFile("generate_" + project.getName() + ".launch");
			launch.create(new ByteArrayInputStream(getLaunchConfigContents(project.getFullPath().toString())), true,
					null);

			// A handle only. Its folder core/application was made by createPackages, and the file
			// itself is written in createFilesWithContent.
			IFile applicationStarterFile = javaFolder.getFile("core/application/GeneratedApplicationStarter.java");
			IPackageFragmentRoot fragmentRootResources = javaProject.getPackageFragmentRoot(folderResources);

			// models and config become package folders of the resources root, so the model and
			// property files written next have parent folders.
			fragmentRootResources.createPackageFragment("models", true, null);
			fragmentRootResources.createPackageFragment("config", true, null);

			createFilesWithContent(folderResources, applicationStarterFile);

		} catch (CoreException e) {

			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Writes four files in turn: the .wtf model named by the page, the database and application
	 * property files under config, and the starter class. Each create throws CoreException if its
	 * parent folder is missing or the file already exists, which leaves the later files unwritten.
	 */
	private void createFilesWithContent(IFolder folderResources, IFile applicationStarterFile) throws CoreException {
		IFile file = folderResources.getFile("models/" + pageOne.getModelFileName() + ".wtf");
		IFile fileOracleProps = folderResources.getFile("config/" + "oracledb" + ".properties");
		IFile fileApplicationProps = folderResources.getFile("config/" + "application" + ".properties");

		// The model name comes from the page, e.g. "model" gives models/model.wtf.
		InputStream stream = new ByteArrayInputStream(getModelFileContents(pageOne.getTopLevelPackageName()));
		file.create(stream, true, null);

		stream = new ByteArrayInputStream(getOracleDbPropertiesAsString(pageOne.getOracleProps()).getBytes());
		fileOracleProps.create(stream, true, null);

		stream = new ByteArrayInputStream(APPLICATION_CONFIG_CONTENT.getBytes());
		fileApplicationProps.create(stream, true, null);

		stream = new ByteArrayInputStream(getApplicationStarterContents());
		applicationStarterFile.create(stream, true, null);
	}

	/**
	 * The dotted package names become nested folders, generated/model and core/application, under
	 * src/main/java.
	 */
	private void createPackages(IJavaProject javaProject, IFolder javaFolder) throws JavaModelException {
		IPackageFragmentRoot fragementRootJava = javaProject.getPackageFragmentRoot(javaFolder);

		fragementRootJava.createPackageFragment("generated.model", true, null);
		fragementRootJava.createPackageFragment("core.application", true, null);

	}

	/**
	 * Opens one group block per '>'-separated token, each one tab deeper, puts a placeholder line
	 * one level inside the deepest block, then closes the blocks from deepest outward. For "a>b"
	 * the lines are "a : group = [", "\tb : group = [", "\t\t# Insert domainmodels here #",
	 * "\t];", "];". j ends as the last token index. An empty name still splits into one empty
	 * token, so one block is always written.
	 */
	private byte[] getModelFileContents(String groupName) {
		StringBuilder result = new StringBuilder();
		String[] groupTokens = groupName.split(">");
		int i = 0;
		int j = 0;
		for (i = 0; i < groupTokens.length; i++) {
			result.append(getTabs(i) + groupTokens[i] + " : group = [\n");
			j = i;
		}
		result.append(getTabs(j + 1) + "# Insert domainmodels here #\n");
		for (i = j; i >= 0; i--) {
			result.append(getTabs(i) + "];\n");
		}
		return result.toString().getBytes();
	}

	/**
	 * Returns amount tab characters; zero or a negative amount gives an empty string.
	 */
	private String getTabs(int amount) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < amount; i++) {
			result.append("\t");
		}
		return result.toString();
	}

	/**
	 * Parents are created before children because creating a folder fails when its parent is
	 * missing. src/main/java is returned as an uncreated handle for the caller to create;
	 * src/main/resources is likewise made by performFinish.
	 */
	private IFolder createFolders(IProject project) throws CoreException {
		project.getFolder("src").create(true, true, null);
		project.getFolder("src/main").create(true, true, null);
		project.getFolder("src/test").create(true, true, null);
		project.getFolder("src/test/java").create(true, true, null);
		project.getFolder("src/test/resources").create(true, true, null);
		project.getFolder("src/main/webapp").create(true, true, null);
		return project.getFolder("src/main/java");
	}

	private IClasspathEntry[] createClassPath(IProject project) {
		// Maven dependency container, marked pom-derived through its attribute and not exported.
		IClasspathEntry mavenDependencies = JavaCore.newContainerEntry(new Path("org.eclipse.m2e.MAVEN2_CLASSPATH_CONTAINER"),
								   ClasspathEntry.NO_ACCESS_RULES, new IClasspathAttribute[] { 
								   new ClasspathAttribute("maven.pomderived", "true"),	}, false);

		// Four source roots plus the default JRE container and the Maven container; the array
		// order is the classpath order.
		IClasspathEntry[] buildPath = { JavaCore.newSourceEntry(project.getFullPath().append("src/main/java")),
				JavaCore.newSourceEntry(project.getFullPath().append("src/main/resources")),
				JavaCore.newSourceEntry(project.getFullPath().append("src/test/java")),
				JavaCore.newSourceEntry(project.getFullPath().append("src/test/resources")),
				JavaRuntime.getDefaultJREContainerEntry(), mavenDependencies };

		return buildPath;
	}

	/**
	 * Source of a starter subclass in package core.application. Its overrides return the config
	 * folder, WEB-INF, the two property file names that createFilesWithContent writes and the
	 * model package that createPackages creates; both register methods are left empty.
	 */
	private byte[] getApplicationStarterContents() {
		StringBuffer result = new StringBuffer();
		result.append("package core.application;\n\n");
		result.append("import de.raldatia.wtf.context.core.ApplicationStarter;\n");
		result.append("import de.raldatia.wtf.context.core.ObjectFactoryProvider;\n");
		result.append("import de.raldatia.wtf.persistence.exception.TypeOrAssociationNotFoundException;\n");
		result.append("import de.raldatia.wtf.persistence.facade.TypeManager;\n\n");
		result.append("public class GeneratedApplicationStarter extends ApplicationStarter {\n\n");
		result.append("\t@Override\n");
		result.append("\tprotected void registerTypeFactories(ObjectFactoryProvider factoryProvider,\n");
		result.append("\t\t\tTypeManager typeManager) throws TypeOrAssociationNotFoundException {\n");
		result.append("\t}\n\n");
		result.append("\t@Override\n");
		result.append("\tprotected String getResourcesPathJava() {\n");
		result.append("\t\treturn \"src/main/resources/config\";\n");
		result.append("\t}\n\n");
		result.append("\t@Override\n");
		result.append("\tprotected String getResourcesPathServer() {\n");
		result.append("\t\treturn \"WEB-INF\";\n");
		result.append("\t}\n\n");
		result.append("\t@Override\n");
		result.append("\tprotected void registerActivities() {\n");
		result.append("\t\t\n");
		result.append("\t}\n\n");
		result.append("\t@Override\n");
		result.append("\tprotected String getApplicationConfigFileName() {\n");
		result.append("\t\treturn \"application.properties\";\n");
		result.append("\t}\n\n");
		result.append("\t@Override\n");
		result.append("\tprotected String getDatabaseConfigFileName() {\n");
		result.append("\t\treturn \"oracledb.properties\";\n");
		result.append("\t}\n\n");
		result.append("\t@Override\n");
		result.append("\tprotected String getModelPrefix() {\n");
		result.append("\t\treturn \"generated.model\";\n");
		result.append("\t}\n}");
		return result.toString().getBytes();
	}

	/**
	 * Builds the POM. groupId is the group name with every '>' replaced by '.', e.g. a>b>c gives
	 * a.b.c, and artifactId is the project name. The build section adds the compiler, AspectJ
	 * weaving with the framework's context library as its aspect library, and the framework's
	 * Maven plugin, whose generate goal the launch file runs.
	 */
	private byte[] getPomContents(String projectName, String groupName) {
		StringBuffer result = new StringBuffer();
		String replacedGroupName = groupName.replace(">", ".");
		System.out.println(replacedGroupName);
		result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		result.append("<project xmlns=\"http://maven.apache.org/POM/4.0.0\" \n");
		result.append("	xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \n");
		result.append(
				"	xsi:schemaLocation=\"http://maven.apache.org/POM/4.0.0 http://maven.apache.org/xsd/maven-4.0.0.xsd \">\n");
		result.append("<modelVersion>4.0.0</modelVersion>\n");
		result.append("<groupId>" + replacedGroupName + "</groupId>\n");
		result.append("<artifactId>" + projectName + "</artifactId>\n");
		result.append("<version>1.0-SNAPSHOT</version>\n");
		result.append("<packaging>jar</packaging>\n");
		result.append("<build>\n");
		result.append("	<plugins>\n");
		result.append("		<plugin>\n");
		result.append("			<groupId>org.apache.maven.plugins</groupId>\n");
		result.append("			<artifactId>maven-compiler-plugin</artifactId>\n");
		result.append("			<version>3.13.0</version>\n");
		result.append("			<configuration>\n");
		result.append("				<release>17</release>\n");
		result.append("			</configuration>\n");
		result.append("		</plugin>\n");
		result.append("	\n");
		result.append("		<plugin>\n");
		result.append("			<groupId>org.codehaus.mojo</groupId>\n");
		result.append("			<artifactId>aspectj-maven-plugin</artifactId>\n");
		result.append("			<version>1.14.0</version>\n");
		result.append("			<configuration>\n");
		result.append("				<verbose>true</verbose>\n");
		result.append("				<showWeaveInfo>true</showWeaveInfo>\n");
		result.append("				<complianceLevel>17</complianceLevel>\n");
		result.append("				<source>17</source>\n");
		result.append("				<target>17</target>\n");
		result.append("				<aspectLibraries>\n");
		result.append("					<aspectLibrary>\n");
		result.append("						<groupId>de.raldatia.wtf</groupId>\n");
		result.append("						<artifactId>de.raldatia.wtf.context</artifactId>\n");
		result.append("					</aspectLibrary>\n");
		result.append("				</aspectLibraries>\n");
		result.append("			</configuration>\n");
		// Weaving is bound to both main and test compilation.
		result.append("			<executions>\n");
		result.append("				<execution>\n");
		result.append("					<goals>\n");
		result.append("						<goal>compile</goal>\n");
		result.append("						<goal>test-compile</goal>\n");
		result.append("					</goals>\n");
		result.append("				</execution>\n");
		result.append("			</executions>\n");
		// The plugin's own AspectJ compiler (1.9.7) knows no Java 17, so a newer one is named.
		result.append("			<dependencies>\n");
		result.append("				<dependency>\n");
		result.append("					<groupId>org.aspectj</groupId>\n");
		result.append("					<artifactId>aspectjtools</artifactId>\n");
		result.append("					<version>1.9.22.1</version>\n");
		result.append("				</dependency>\n");
		result.append("			</dependencies>\n");
		result.append("		</plugin>\n");
		result.append("		<plugin>\n");
		result.append("			<groupId>de.raldatia.wtf</groupId>\n");
		result.append("			<artifactId>wtf-maven-plugin</artifactId>\n");
		result.append("			<version>1.0-SNAPSHOT</version>\n");
		result.append("		</plugin>\n");
		result.append("	</plugins>\n");
		result.append("</build>\n");
		// The woven context library is also a normal dependency, next to JUnit, which is for tests
		// only.
		result.append("<dependencies>\n");
		result.append("	<dependency>\n");
		result.append("		<groupId>junit</groupId>\n");
		result.append("		<artifactId>junit</artifactId>\n");
		result.append("		<version>4.13.2</version>\n");
		result.append("		<scope>test</scope>\n");
		result.append("	</dependency>\n");
		result.append("	<dependency>\n");
		result.append("		<groupId>de.raldatia.wtf</groupId>\n");
		result.append("		<artifactId>de.raldatia.wtf.context</artifactId>\n");
		result.append("		<version>1.0-SNAPSHOT</version>\n");
		result.append("	</dependency>\n");
		
	
		result.append("</dependencies>\n");
		result.append("</project>\n");
		return result.toString().getBytes();
	}

	/**
	 * Maven launch configuration that runs goal wtf:generate, with the project's workspace path
	 * inserted as the working directory.
	 */
	private byte[] getLaunchConfigContents(String projectPath) {
		StringBuilder result = new StringBuilder();
		result.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
		result.append("<launchConfiguration type=\"org.eclipse.m2e.Maven2LaunchConfigurationType\">\n");
		result.append("<booleanAttribute key=\"M2_DEBUG_OUTPUT\" value=\"false\"/>\n");
		result.append("<stringAttribute key=\"M2_GOALS\" value=\"wtf:generate\"/>\n");
		result.append("<booleanAttribute key=\"M2_NON_RECURSIVE\" value=\"false\"/>\n");
		result.append("<booleanAttribute key=\"M2_OFFLINE\" value=\"false\"/>\n");
		result.append("<stringAttribute key=\"M2_PROFILES\" value=\"\"/>\n");
		result.append("<listAttribute key=\"M2_PROPERTIES\"/>\n");
		result.append("<stringAttribute key=\"M2_RUNTIME\" value=\"EMBEDDED\"/>\n");
		result.append("<booleanAttribute key=\"M2_SKIP_TESTS\" value=\"false\"/>\n");
		result.append("<intAttribute key=\"M2_THREADS\" value=\"1\"/>\n");
		result.append("<booleanAttribute key=\"M2_UPDATE_SNAPSHOTS\" value=\"false\"/>\n");
		result.append("<stringAttribute key=\"M2_USER_SETTINGS\" value=\"\"/>\n");
		result.append("<booleanAttribute key=\"M2_WORKSPACE_RESOLUTION\" value=\"false\"/>\n");
		result.append("<stringAttribute key=\"bad_container_name\" value=\"/PartsList/g\"/>\n");
		result.append("<listAttribute key=\"org.eclipse.debug.ui.favoriteGroups\">\n");
		result.append("<listEntry value=\"org.eclipse.debug.ui.launchGroup.run\"/>\n");
		result.append("</listAttribute>\n");
		result.append(
				"<stringAttribute key=\"org.eclipse.jdt.launching.WORKING_DIRECTORY\" value=\"" + projectPath + "\"/>\n");
		result.append("</launchConfiguration>\n");
		return result.toString().getBytes();
	}

	/**
	 * Writes a header comment, then one key=value line per entry; empty Properties give only the
	 * header. Properties is a hash table, so the line order is not fixed.
	 */
	private String getOracleDbPropertiesAsString(Properties oracleProps) {
		StringBuilder result = new StringBuilder();
		result.append("# Stores Information for connection with Oracle Database\n");
		for (Map.Entry<Object, Object> e : oracleProps.entrySet()) {
			result.append(e.getKey().toString() + "=" + e.getValue().toString() + "\n");
		}

		return result.toString();
	}

}
