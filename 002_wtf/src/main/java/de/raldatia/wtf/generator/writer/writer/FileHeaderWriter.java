/*
 * Produces a complete source file: the file header template receives the package line, the import
 * list and the class body. The body is whatever the wrapped ClassFileWriter's getStringContent
 * renders. writeGenClass fills the context, then writes the merged result using the same package
 * path and file name scheme as ClassFileWriter. The context is a field kept across calls, and each
 * call overwrites the same three keys.
 */
package de.raldatia.wtf.generator.writer.writer;

import de.raldatia.wtf.file.FileUtils;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class FileHeaderWriter {

    /**
     * Supplies the rendered class body. Subclasses such as ExceptionFileWriter cast their
     * argument, so the writer's kind must match the classes passed to writeGenClass.
     */
    private final ClassFileWriter classFileWriter;
    private static final String PACKAGE_KEY = "package";
    private static final String IMPORTS_KEY = "imports";
    private static final String GEN_CLASS_KEY = "genclass";
    private static final char JAVA_LINE_END = ';';
    private static final char PACKAGE_PATH_SEP = '.';
    private static final char FILE_PATH_SEP = '/';
    private static final String TEMPLATE_FILE_NAME = "de/raldatia/wtf/generator/templates/fileheader" +
            ".vm";
    /**
     * Reused for every class; keys from the previous call are replaced, not cleared.
     */
    private final Context context = new VelocityContext();
    private final Template template;
    private final VelocityEngine engine;

    public FileHeaderWriter(ClassFileWriter classFileWriter) {
        this.classFileWriter = classFileWriter;
        engine = new VelocityEngine();
        engine.setProperty("resource.loader", "classpath");
        engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        engine.init();
        this.template = engine.getTemplate(TEMPLATE_FILE_NAME);
    }

    public void writeGenClass(GenClass genclass, File rootDir) {
        setUpContext(genclass);
        writeToFile(genclass, rootDir);
    }

    private void setUpContext(GenClass c) {
        setPackage(c, context);
        setImports(c, context);
        setGenClass(c, context);
    }

    private void writeToFile(final GenClass c, File rootDir) {
        String result = generateFileContent(context);
        File path = createPath(c, rootDir);
        File file = createFile(path, c);
        writeFile(result, path, file);
    }

    private String generateFileContent(final Context context) {
        final StringWriter writer = new StringWriter();
        this.template.merge(context, writer);
        return writer.toString();
    }

    /**
     * Same mapping as in ClassFileWriter: dots and semicolons become slashes below the absolute
     * root.
     */
    private File createPath(final GenClass c, final File rootDir) {
        String path = c.getPackag().toString();
        path = path.replace(PACKAGE_PATH_SEP, FILE_PATH_SEP);
        path = path.replace(JAVA_LINE_END, FILE_PATH_SEP);
        return new File(rootDir.getAbsolutePath()+FILE_PATH_SEP+path);
    }

    private File createFile(final File path, final GenClass c) {
        final String file = path.getAbsolutePath() + FILE_PATH_SEP + c.getName() + c.getFileEnding();
        return new File(file);
    }

    /**
     * An IOException is printed and swallowed, so writeGenClass returns normally even if nothing
     * was written.
     */
    private void writeFile(final String result, final File path, final File file) {
        try {
            System.out.println("  -->  "+file.getAbsolutePath());
            FileUtils.overrideToFile(result, path, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setImports(GenClass c, Context context) {
        context.put(IMPORTS_KEY, c.getImports());
    }

    private void setPackage(GenClass c, Context context) {
        // The semicolon is appended here, so package text a.b becomes "a.b;" for the template's
        // package line.
        context.put(PACKAGE_KEY, c.getPackag().toString()+JAVA_LINE_END);
    }

    private void setGenClass(GenClass c, Context context) {
        // Runs the wrapped writer's full render for this class and stores the resulting text as
        // the file body.
        context.put(GEN_CLASS_KEY, classFileWriter.getStringContent(c));
    }

}
