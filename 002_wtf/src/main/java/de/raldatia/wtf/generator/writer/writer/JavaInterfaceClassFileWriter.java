/*
 * Renders an interface model through the modelinterface Velocity template, either to a file under
 * a root directory or to a string. It follows the same order as the class writer: prepare through
 * the inherited writeClass, fill the current context, then render. It adds operations only, with
 * no attributes or constructors. Both parsedOperations and simpleOperations are built from the
 * same getOperations collection.
 */
package de.raldatia.wtf.generator.writer.writer;

import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;

import java.io.File;

import org.apache.velocity.context.Context;

public class JavaInterfaceClassFileWriter extends ClassFileWriter {

    private final static String TEMPLATE_FILE_NAME =
            "de/raldatia/wtf/generator/templates/modelinterface.vm";

    /**
     * fullyQualified is forwarded unchanged together with the interface template path.
     */
    public JavaInterfaceClassFileWriter(final boolean fullyQualified) {
        super(TEMPLATE_FILE_NAME, fullyQualified);
    }

    public void writeInterfaceClass(final GenInterfaceClass interfaceClass, final File rootDir) {
        writeClass(interfaceClass);
        setUpContext(interfaceClass, getCurrentContext());
        writeToFile(interfaceClass, rootDir);
    }


    private void setUpContext(final GenInterfaceClass c, final Context currentContext) {
        setOperations(c, currentContext);
    }

    private void setOperations(final GenInterfaceClass c, final Context currentContext) {
        currentContext.put("parsedOperations", getParsedOperations(c.getOperations()));
        currentContext.put("simpleOperations", getSimpleOperations(c.getOperations()));
    }

    @Override
    public String getStringContent(final GenClass c) {
        // Passing a GenClass that is not a GenInterfaceClass fails here with ClassCastException.
        GenInterfaceClass cAsGenInterfaceClass = (GenInterfaceClass) c;
        writeClass(cAsGenInterfaceClass);
        setUpContext(cAsGenInterfaceClass, getCurrentContext());
        return writeToString();
    }

}
