/*
 * Renders a user class model through the modelclass Velocity template, either into a file under a
 * root directory or into a returned string. Each entry point runs the inherited writeClassClass
 * first, then adds attributes, parsed operations and simple operations to the current context, and
 * renders last. The renderer can only see these keys if they are added before writeToFile or
 * writeToString runs. getStringContent follows the same steps as writeJavaClassToString for
 * callers that hold only a GenClass.
 */
package de.raldatia.wtf.generator.writer.writer;

import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.velocity.context.Context;

public class JavaClassFileWriter extends ClassClassFileWriter {
    private final static String TEMPLATE_FILE_NAME = "de/raldatia/wtf/generator/templates/modelclass.vm";

    /**
     * The template path is fixed here; fullyQualified is only passed on, and the superclass
     * decides what it changes.
     */
    public JavaClassFileWriter(final boolean fullyQualified) {
        super(TEMPLATE_FILE_NAME, fullyQualified);
    }

    /**
     * Only adds context keys and renders nothing, so a caller must still invoke writeToFile or
     * writeToString afterwards.
     */
    private void setUpContext(final GenUserClass c, final Context currentContext) {
        setAttributes(c, currentContext);
        setOperations(c, currentContext);

    }

    private void setOperations(final GenUserClass c, final Context currentContext) {
        currentContext.put("parsedOperations", getParsedOperations(c.getOperations()));
        // Constructors in the simple state go into simpleOperations, after the regular operations;
        // fully parsed ones come through the constructors key. parsedOperations holds the
        // operations alone.
        Collection<GenJavaOperation> operationsWithSimple = new ArrayList<GenJavaOperation>();
        operationsWithSimple.addAll(c.getOperations());
        operationsWithSimple.addAll(c.getConstructors());
        // For example, two operations and one constructor give three entries, with the constructor
        // third.
        currentContext.put("simpleOperations", getSimpleOperations(operationsWithSimple));
    }

    public void writeJavaClass(final GenUserClass c, final File rootdir) {
        writeClassClass(c);
        setUpContext(c, getCurrentContext());
        writeToFile(c, rootdir);
    }

    public String writeJavaClassToString(final GenUserClass c){
        writeClassClass(c);
        setUpContext(c, getCurrentContext());
        return writeToString();
    }

    private void setAttributes(final GenUserClass c, final Context currentContext) {
        currentContext.put("attributes", getAttributes(c.getAttributes()));
    }

    @Override
    public String getStringContent(final GenClass c) {
        // Any GenClass that is not a GenUserClass makes this cast throw ClassCastException before
        // anything is written.
        GenUserClass cAsGenUserClass = (GenUserClass) c;
        writeClassClass(cAsGenUserClass);
        setUpContext(cAsGenUserClass, getCurrentContext());
        return writeToString();
    }
}
