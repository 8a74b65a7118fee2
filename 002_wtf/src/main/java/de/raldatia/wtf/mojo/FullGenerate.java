/*
 * Maven goal that reads the model file from a fixed location under the project root, generates
 * Java sources, and then generates persistence artifacts. Every path is derived from root. The
 * parsed model feeds generateJava, and its GeneratorModel result, together with the same model,
 * feeds generatePersistence, so these three calls must run in this order. Model check errors end
 * the build as a failure, while cycle, interruption and execution errors end it as an execution
 * error.
 */
package de.raldatia.wtf.mojo;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.editor.CheckException;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.facade.ModelManager;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * The goal wtf:generate; root is the base directory of the project it runs in.
 */
@Mojo(name = "generate")
public class FullGenerate extends AbstractMojo {
    /**
     * Bound from the wtf.root property when one is set, otherwise from the project base directory.
     */
    @Parameter(defaultValue = "${basedir}", property = "wtf.root")
    private File root;

    public void execute() throws MojoExecutionException, MojoFailureException {
        getLog().info("Starting generation");
        try {
            // A null root does not stop the goal: it is logged as an error and the current working
            // directory is used instead.
            if(root == null) {
                getLog().error("Root Path is null");
                root = new File(".");
            }
            getLog().info("Execution Path is " + root.getPath());
            // The model file URI is built from the absolute file, so relative roots, Windows drive
            // paths and characters such as spaces are encoded properly.
            URI modelUri = new URI(new File(root, "src/main/resources/models/model.wtf").toURI().toASCIIString());
            // Built by string concatenation with forward slashes; a root of "/p" gives
            // "/p/src/main/java" and "/p/src/main/resources/config/oracledb.properties".
            String outputDir = root.getPath() + "/src/main/java";
            String dbProprties = root.getPath() + "/src/main/resources/config/oracledb.properties";
            getLog().debug("Model File URI: " + modelUri.toString());
            getLog().debug("Output Director: " + outputDir);
            getLog().debug("Database Properties in: " + dbProprties);
            ModelManager modelManager = ModelManager.getInstance();
            getLog().info("Parsing Model");
            try {
                Model modelFromFile = modelManager.getModelFromFile(modelUri);
                GeneratorModel genModel = modelManager.generateJava(modelFromFile, outputDir);
                // Needs both the parsed model and the GeneratorModel returned by generateJava, so
                // it cannot run before that call.
                modelManager.generatePersistence(modelFromFile, genModel, dbProprties);
            } catch (MultipleCheckExceptions e) {
                // Every collected check exception is logged before the build fails, so the user
                // sees all model problems at once rather than only the first.
                Iterator<CheckException> i = e.iterator();
                while(i.hasNext()) {
                    CheckException current = i.next();
                    getLog().error(current);
                }
                // In Maven a MojoFailureException marks a problem in the project's input, here the
                // model, as opposed to an unexpected execution error.
                throw new MojoFailureException("Model check failed", e);
            } catch (CyclicDependencyException | InterruptedException | CyclicPartDefinitionException | ExecutionException e) {
                getLog().error(e);
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again before rethrowing so that callers can still see the interruption.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                throw new MojoExecutionException("Generation failed", e);
            }
        } catch (URISyntaxException e) {
            getLog().error(e);
            throw new MojoExecutionException("Invalid model file URI", e);
        }
    }
}
