/*
 * Renders a GenAspect through the aspect class template, to a file or to a string. After
 * writeClassClass it adds attributes, operations and declare-parents entries to the current
 * context, then merges. Parsed operations come from getAllOperations, while simple ones come from
 * getOperations plus getConstructors, and attributes come from getAllAttributes.
 */
package de.raldatia.wtf.generator.writer.writer;

import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenDeclareInheritance;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.apache.velocity.context.Context;

public class JavaAspectClassFileWriter extends ClassClassFileWriter {

    private static final String TEMPLATE_FILE_NAME = "de/raldatia/wtf/generator/templates/aspectclass" +
            ".vm";
    private static final String DECLARE_PARENTS_IMPL_KEY = "declareParentsImpl";
    private static final String SUBTYPE_KEY = "subType";
    private static final String SUPERTYPE_KEY = "superType";

    public JavaAspectClassFileWriter(final boolean fullyQualified) {
        super(TEMPLATE_FILE_NAME, fullyQualified);
    }

    /**
     * Writes below rootdir; the path comes from the aspect's package, name and file ending.
     */
    public void writeAspectClass(final GenAspect c, final File rootdir) {
        writeClassClass(c);
        setUpContext(c, getCurrentContext());
        writeToFile(c, rootdir);
    }

    private void setUpContext(final GenAspect c, final Context currentContext) {
        setAttributes(c, currentContext);
        setOperations(c, currentContext);
        setdeclareParents(c, currentContext);
    }

    /**
     * Each inheritance declaration becomes a map of subType and superType, both spelled by
     * typeToString, so the template can emit one declaration per entry; with no declarations the
     * list is empty.
     */
    private void setdeclareParents(GenAspect c, Context currentContext) {
        Vector<HashMap<String,String>> declares = new Vector<HashMap<String, String>>();
        for (final GenDeclareInheritance declare : c.getDeclareParents()){
            HashMap<String,String> currentDeclare = new HashMap<String, String>();
            currentDeclare.put(SUBTYPE_KEY, typeToString(declare.getSubClass()));
            currentDeclare.put(SUPERTYPE_KEY, typeToString(declare.getSuperClass()));
            declares.add(currentDeclare);
        }
        currentContext.put(DECLARE_PARENTS_IMPL_KEY, declares);
    }

    /**
     * Aspect operations among these get the targedClass prefix in getParsedOperations, which lets
     * the template write them as members of their owner type.
     */
    private void setOperations(final GenAspect c, final Context currentContext) {
        currentContext.put(PARSED_OPERATIONS_KEY, getParsedOperations(c.getAllOperations()));
        Collection<GenJavaOperation> operationsWithSimple = new ArrayList<GenJavaOperation>();
        operationsWithSimple.addAll(c.getOperations());
        operationsWithSimple.addAll(c.getConstructors());
        currentContext.put(SIMPLE_OPERATIONS_KEY, getSimpleOperations(operationsWithSimple));
    }

    private void setAttributes(final GenAspect c, final Context currentContext) {
        currentContext.put("attributes", getAttributes(c
                .getAllAttributes()));
    }

    /**
     * Casts to GenAspect, so passing any other class kind throws ClassCastException.
     */
    @Override
    public String getStringContent(GenClass c) {
        GenAspect cAsGenAspect = (GenAspect) c;
        writeClassClass(cAsGenAspect);
        setUpContext(cAsGenAspect, getCurrentContext());
        return writeToString();
    }
}
