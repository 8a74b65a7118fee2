/*
 * Renders a GenException through the model class template, either to a file below a root directory
 * or to a string. Every entry point runs writeClassClass first, then adds attributes and
 * operations to the context that getCurrentContext returns, and only then merges. getStringContent
 * casts its argument to GenException, so any other class kind fails with ClassCastException.
 */
package de.raldatia.wtf.generator.writer.writer;

import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.velocity.context.Context;

public class ExceptionFileWriter extends ClassClassFileWriter {


    private static final String TEMPLATE_FILE_NAME = "de/raldatia/wtf/generator/templates/modelclass" +
            ".vm";

    public ExceptionFileWriter(boolean fullyQualified) {
        super(TEMPLATE_FILE_NAME, fullyQualified);
    }

    /**
     * Both keys must be in place before the merge in writeToFile or writeToString.
     */
    private void setUpContext(GenException exceptionClass, Context currentContext) {
        setAttributes(exceptionClass, currentContext);
        setOperations(exceptionClass, currentContext);
    }

    /**
     * Parsed operations come only from getOperations. Simple operations also include the
     * constructors in the simple state; fully parsed ones come through the constructors key that
     * writeClassClass sets.
     */
    private void setOperations(GenException exceptionClass,
                               Context currentContext) {
        currentContext.put(PARSED_OPERATIONS_KEY, getParsedOperations(exceptionClass
                .getOperations()));
        Collection<GenJavaOperation> operationsWithSimple = new ArrayList<GenJavaOperation>();
        operationsWithSimple.addAll(exceptionClass.getOperations());
        operationsWithSimple.addAll(exceptionClass.getConstructors());
        currentContext.put(SIMPLE_OPERATIONS_KEY, getSimpleOperations(operationsWithSimple));
    }

    /**
     * Writes below rootdir in the exception's package directory; write errors are printed, not
     * thrown.
     */
    public void writeJavaExceptionClass(final GenException exceptionClass, final File rootdir) {
        writeClassClass(exceptionClass);
        setUpContext(exceptionClass, getCurrentContext());
        writeToFile(exceptionClass, rootdir);
    }

    public String writeJavaExceptionClassToString(final GenException
                                                          exceptionClass) {
        writeClassClass(exceptionClass);
        setUpContext(exceptionClass, getCurrentContext());
        return writeToString();
    }

    /**
     * Attributes are rendered by the inherited getAttributes and stored under "attributes" for the
     * template.
     */
    private void setAttributes(final GenException exceptionClass, final
    Context currentContext) {
        currentContext.put("attributes", getAttributes(exceptionClass
                .getAttributes()));
    }

    /**
     * Used when an exception is embedded as an inner class or wrapped by FileHeaderWriter; it
     * takes the same steps as writeJavaExceptionClassToString.
     */
    @Override
    public String getStringContent(GenClass clazz) {
        GenException clazzAsGenException = (GenException) clazz;
        writeClassClass(clazzAsGenException);
        setUpContext(clazzAsGenException, getCurrentContext());
        return writeToString();
    }
}
