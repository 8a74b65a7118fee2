/*
 * Renders a generated-model class to source text by filling a Velocity context and merging it with
 * one classpath template, loaded when the writer is constructed. writeClass builds a fresh context
 * from the class comment, name, class generics, implements clause, non-generated part and inner
 * classes. Subclasses then add their own keys to getCurrentContext and finish with writeToFile or
 * writeToString, which both merge that same context. The protected helpers turn operations,
 * parameters, exceptions and type references into strings or maps for the templates, and the
 * fullyQualified flag decides how typeToString spells types. Inner classes are rendered by nested
 * writers of their own, which leaves the outer context alone.
 */
package de.raldatia.wtf.generator.writer.writer;

import de.raldatia.wtf.file.FileUtils;
import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenAspectOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaException;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenType;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReference;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByReference;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.Generic;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenOperationVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenTypeReferenceVisitorReturn;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.lang.NotImplementedException;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public abstract class ClassFileWriter {
    /**
     * Keys under which values go into the Velocity context; templates refer to variables by these
     * names, so changing a value means changing the template's variable name too.
     */
    static final String TARGED_CLASS_KEY = "targedClass";
    private static final String PACKAGE_KEY = "package";
    static final String PARAMETER_KEY = "parameter";
    private static final String CLASSNAME_KEY = "className";
    static final String PARSED_OPERATIONS_KEY = "parsedOperations";
    static final String SIMPLE_OPERATIONS_KEY = "simpleOperations";
    static final String VISIBILITY_KEY = "visibility";
    static final String MODIFIERS_KEY = "modifiers";
    static final String NAME_KEY = "name";
    private static final String ABSTRACT_KEY = "abstract";
    static final String TYP_KEY = "typ";
    private static final String RETURN_TYP_KEY = "returnTyp";
    static final String CLASS_MODIFIERS_KEY = "classModifiers";
    static final String METHOD_KEY = "method";

    private static final String NON_GERNATION_PART_KEY = "nonGenerationPart";
    private static final String CLASS_COMMENT_KEY = "classComment";
    private static final String OPERATION_COMMENT_KEY = "operationComment";
    static final String EXTENDS_KEY = "extends";
    private static final String IMPLEMENTS_KEY = "implements";
    static final String EXCEPTIONS_KEY = "exceptions";
    /**
     * Same string as PARAMETER_KEY; inside an operation map it holds the rendered parameter list.
     */
    private static final String OPERATION_PARAMETER_KEY = "parameter";
    private static final String IMPORTS_KEY = "imports";
    
    static final String GENERICS_PARAMETER_KEY = "genericParam";
    static final String GENERICS_CLASS_KEY = "genericsClass";
    static final String GENERICS_OPERATION_KEY = "genericsOperation";
    static final String INNER_CLASSES_KEY = "innerClasses";
    

    
    /**
     * Keyword prefixes written into generated code; setImplements also uses EXTENDS for
     * interfaces.
     */
    static final String EXTENDS = "extends ";
    private static final String IMPLEMENTS = "implements ";
    /**
     * Separators createPath uses to turn package text into a directory path.
     */
    private static final char PACKAGE_PATH_SEP = '.';
    private static final char JAVA_LINE_END = ';';
    private static final char FILE_PATH_SEP = '/';
    private static final String THROWS = "throws ";
    private static final String BLANK = " ";
    private static final String COMMA_SPARATE = ", ";
    private static final String GENERICS_BEGIN = "<";
    private static final String GENERICS_END = ">";


    /**
     * Each writer owns its own engine, which the constructor configures to load templates from the
     * classpath.
     */
    private final VelocityEngine engine = new VelocityEngine();
    private final Template template;
    private final boolean fullyQualified;
    /**
     * Only writeClass assigns this, so it is null until that runs, and each call replaces it with
     * a new context.
     */
    private Context currentContext;

    /**
     * Engine properties must be set before init, and getTemplate works only after init; the
     * template is loaded once and reused for every later render by this writer.
     */
    public ClassFileWriter(String templateFileName, boolean fullyQualified) {
        engine.setProperty("resource.loader", "classpath");
        engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        engine.init();
        this.template = engine.getTemplate(templateFileName);
        this.fullyQualified = fullyQualified;
    }
    
    public Context getCurrentContext() {
        return this.currentContext;
    }

    /**
     * With fullyQualified set, the type is spelled with its package and generic arguments;
     * otherwise only its simple name is used.
     */
    protected String typeToString(GenType type){
        if (this.fullyQualified){
            return type.getFullyQualifiedTypeNameWithGenericArguments();
        }else {
            return type.getName();
        }
    }

    /**
     * A reference by name always yields its fully qualified name with generic arguments, whatever
     * the fullyQualified flag says; a reference to a model type goes through typeToString(GenType)
     * and so follows the flag.
     */
    protected String typeToString(GenTypeReference typeReference) {
        return typeReference.accept(new GenTypeReferenceVisitorReturn<String>() {
            @Override
            public String handle(GenTypeReferenceByName typeReferenceByName) {
                return typeReferenceByName.getFullyQualifiedNameWithGenericArguments();
            }

            @Override
            public String handle(GenTypeReferenceByReference typeReferenceByReference) {
                return typeToString(typeReferenceByReference.getTyp());
            }
        });

    }

    /**
     * Starts a new render, and the fresh context means keys from a previously written class do not
     * carry over. This must run before writeToFile or writeToString, both of which merge
     * currentContext.
     */
    void writeClass(final GenClass c){
        this.currentContext = new VelocityContext();
        setUpContext(c, this.currentContext);
    }

    /**
     * Merges the current context and writes it below rootdir in the package directory; for
     * example, package text a.b and class Foo give rootdir/a/b/Foo followed by the class's file
     * ending.
     */
    protected void writeToFile(final GenClass c, File rootdir){
        String result = generateFileContent(currentContext);
        File path = createPath(c, rootdir);
        File file = createFile(path, c);
        writeFile(result, path, file);
    }

    /**
     * Returns the merged text without touching the file system; writeClass must have run first, as
     * for writeToFile.
     */
    public String writeToString(){
        return generateFileContent(currentContext);
    }


    /**
     * Fills the keys every class kind shares; the subclasses add attributes and operations
     * afterwards.
     */
    private void setUpContext(GenClass c, Context context) {
        setClassComment(c, context);
        setClassName(c, context);
        setClassGenerics(c, context);
        setImplements(c, context);
        setNonGenerationPart(c, context);
        setInnerClasses(c, context);
    }

    /**
     * Builds "<T, U>" for generics T and U by opening before the first, separating with commas and
     * closing after the last. With no generics the value is the empty string, so no brackets
     * appear.
     */
    private void setClassGenerics(GenClass c, Context context) {
        StringBuilder gen = new StringBuilder();
        Iterator<Generic> i = c.getGenerics().listIterator();
        if (i.hasNext()) {
            gen.append(GENERICS_BEGIN);
        }
        while (i.hasNext()) {
            Generic current = i.next();
            gen.append(current.toString());
            if (i.hasNext()) {
                gen.append(COMMA_SPARATE);
            } else {
                gen.append(GENERICS_END);
            }
        }
        context.put(GENERICS_CLASS_KEY, gen.toString());
    }

    private void setClassComment(GenClass c, Context context) {
        context.put(CLASS_COMMENT_KEY, c.getComment().getText());
    }

    private void setClassName(GenClass c, Context context) {
        context.put(CLASSNAME_KEY, c.getName());
    }

    /**
     * Returns the text of each operation whose state is simple, in input order. Fully parsed
     * operations are skipped here and handled by getParsedOperations, so an operation appears in
     * at most one of the two lists.
     */
    Collection<String> getSimpleOperations(final Collection<? extends GenOperation> operations) {
        final Vector<String> simpleOperations = new Vector<String>();
        for (final GenOperation operation : operations){
            operation.getState().accept(new GenOperationStateVisitor() {
                @Override
                public void handle(GenFullParsedOperationState s) {
                }
                @Override
                public void handle(GenSimpleOperationState s) {
                    simpleOperations.add(s.getFullOperationWithPossibleImplementation());
                }
            });
        }
        return simpleOperations;
    }

    /**
     * Turns each fully parsed operation into a map of template values: visibility, name, return
     * type, modifiers, generics, body, comment, parameters and throws clause. Simple operations
     * are skipped, and the maps keep input order.
     */
    Collection<HashMap<String,Object>> getParsedOperations(final Collection<? extends
            GenOperation> operations) {
        final Vector<HashMap<String,Object>> parsedOperations = new Vector<HashMap<String, Object>>();
        for (final GenOperation operation : operations){
            operation.getState().accept(new GenOperationStateVisitor() {
                @Override
                public void handle(GenFullParsedOperationState s) {
                    final HashMap<String, Object> current = new HashMap<String, Object>();
                    current.put(VISIBILITY_KEY, s.getVisibility().toString());
                    current.put(NAME_KEY, operation.getName());
                    current.put(RETURN_TYP_KEY, typeToString(s.getReturntyp()));
                    // ABSTRACT is removed before the modifiers are listed, so it never shows up in
                    // the rendered modifier list.
                    s.getModifiers().remove(GenOperationModifier.ABSTRACT);
                    final Vector<String> modifiers = new Vector<String>();
                    for (final GenOperationModifier mod : s.getModifiers()){
                        modifiers.add(mod.toString());
                    }

                    current.put(GENERICS_OPERATION_KEY, getGenericString(operation));

                    current.put(MODIFIERS_KEY, modifiers);
                    current.put(METHOD_KEY, s.getMethodBody());
                    current.put(OPERATION_COMMENT_KEY, s.getComment().getText());
                    current.put(OPERATION_PARAMETER_KEY, getParamString(operation
                            .getParameters()));
                    current.put(EXCEPTIONS_KEY, getExceptionString(s.getExceptions()));


                    // Only aspect operations get a target prefix, which is the owner type plus a
                    // dot (for example "Owner.") placed before the name; Java operations leave the
                    // key absent.
                    operation.accept(new GenOperationVisitorReturn<GenOperation>() {
                        @Override
                        public GenOperation handleJavaOperation(GenJavaOperation operation) {
                            return operation;
                        }

                        @Override
                        public GenOperation handleAspectOperation(GenAspectOperation operation) {
                            current.put(TARGED_CLASS_KEY, typeToString(operation.getOwner()) + ".");
                            return operation;
                        }
                    });



                    parsedOperations.add(current);
                }

                @Override
                public void handle(GenSimpleOperationState s) {
                }
            });
        }
        return parsedOperations;

    }

    /**
     * Same bracket scheme as setClassGenerics, applied to the operation's own generics: "<T>" for
     * one, "" for none.
     */
    private String getGenericString(GenOperation operation) {
        StringBuilder gen = new StringBuilder();
        Iterator<Generic> i = operation.getGenerics().listIterator();
        if (i.hasNext()) {
            gen.append(GENERICS_BEGIN);
        }
        while (i.hasNext()) {
            final Generic current = i.next();

            gen.append(current.toString());
            if (i.hasNext()) {
                gen.append(COMMA_SPARATE);
            } else {
                gen.append(GENERICS_END);
            }
        }
        return gen.toString();
    }



    /**
     * Empty input gives "", so no throws clause is emitted; otherwise exceptions A and B give
     * "throws A, B", each spelled by typeToString.
     */
    protected String getExceptionString(Collection<GenException> exceptions) {
        if (exceptions.isEmpty()){
            return "";
        }
        StringBuilder result= new StringBuilder();
        result.append(THROWS);
        Iterator<GenException> i = exceptions.iterator();
        while (i.hasNext()){
            GenException current = i.next();
            result.append(typeToString(current));
            if (i.hasNext()){
                result.append(COMMA_SPARATE);
            }
        }
        return result.toString();
    }

    /**
     * Renders "type<generics> name" for each parameter, joined by commas. A List parameter with
     * generic T named xs followed by an int i gives "List<T> xs, int i" (types spelled per
     * typeToString), and no parameters give "". Parameter generics use getName, while class and
     * operation generics use toString.
     */
    protected String getParamString(Collection<GenParameter> parameters) {
        StringBuilder params = new StringBuilder();
        Iterator<GenParameter> i = parameters.iterator();
        while (i.hasNext()){
            GenParameter current = i.next();

            params.append(typeToString(current.getTyp()));
            Iterator<Generic> iGen = current.getGenerics().listIterator();
            if (iGen.hasNext()) {
                params.append(GENERICS_BEGIN);
            }
            while (iGen.hasNext()) {
                final Generic currentGen = iGen.next();
                params.append(currentGen.getName());
                if (iGen.hasNext()) {
                    params.append(COMMA_SPARATE);
                } else {
                    params.append(GENERICS_END);
                }
            }
            params.append(BLANK);
            params.append(current.getName());
            if (i.hasNext()){
                params.append(COMMA_SPARATE);
            }
        }
        return params.toString();
    }

    private void setNonGenerationPart(GenClass c, Context context) {
        context.put(NON_GERNATION_PART_KEY, c.getNonGeneratedPart());
    }

    /**
     * The package text has dots and semicolons turned into slashes and is appended to the absolute
     * root path; for example, a.b below /out gives /out/a/b.
     */
    private File createPath(final GenClass c, final File rootDir) {
        String path = c.getPackag().toString();
        path = path.replace(PACKAGE_PATH_SEP, FILE_PATH_SEP);
        path = path.replace(JAVA_LINE_END, FILE_PATH_SEP);
        return new File(rootDir.getAbsolutePath()+FILE_PATH_SEP+path);
    }

    /**
     * The file name is the class name followed by the class's own file ending, placed directly
     * inside the package directory.
     */
    private File createFile(final File path, final GenClass c) {
        final String file = path.getAbsolutePath() + FILE_PATH_SEP + c.getName() + c.getFileEnding();
        return new File(file);
    }

    /**
     * Prints the target path, then lets FileUtils.overrideToFile write the text. An IOException is
     * printed and not rethrown, so the caller carries on as if writing succeeded.
     */
    private void writeFile(final String result, final File path, final File file) {
        try {
            System.out.println("  -->  "+file.getAbsolutePath());
            FileUtils.overrideToFile(result, path, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges into memory first, so the file is written only once the whole text exists.
     */
    private String generateFileContent(final Context context) {
        final StringWriter writer = new StringWriter();
        this.template.merge(context, writer);
        return writer.toString();
    }

    /**
     * Renders a given class to text; setInnerClasses and FileHeaderWriter call this to embed a
     * class body.
     */
    public abstract String getStringContent(final GenClass c);

    /**
     * Joins every implemented interface with commas, then picks the keyword by class kind: an
     * interface gets "extends A, B", a class class gets "implements A, B", and a primitive class
     * gets no value. With no interfaces the key is set to "" for every kind.
     */
    protected void setImplements(GenClass c, final Context context){
        StringBuilder implsS = new StringBuilder();
        Iterator<GenInterfaceClass> i = c.getImplement().iterator();
        while (i.hasNext()){
            GenInterfaceClass current = i.next();
            implsS.append(typeToString(current));
            if (i.hasNext()){
                implsS.append(COMMA_SPARATE);
            }
        }
        if (!c.getImplement().isEmpty()) {
            c.accept(new GenClassVisitor() {
                @Override
                public void handle(GenInterfaceClass interfaceClass) {
                    context.put(IMPLEMENTS_KEY, EXTENDS+implsS.toString());
                }

                @Override
                public void handle(GenClassClass classClass) {
                    context.put(IMPLEMENTS_KEY, IMPLEMENTS+implsS.toString());
                }

                @Override
                public void handle(GenPrimitiveClass primitiveClass) {
                }
            });
        }else {
            context.put(IMPLEMENTS_KEY, "");
        }

    }
    /**
     * Each inner class is rendered to a string by a new writer with fullyQualified set, so its
     * types are spelled in full. The nested writer has its own context, which leaves this one
     * undisturbed. Exceptions and user classes are rendered, and the other kinds throw
     * NotImplementedException.
     */
    private void setInnerClasses(GenClass c, Context context) {

        Collection<String> innerClassesCollection = new Vector<String>();


        Iterator<GenClassClass> innerClassesIterator = c.getInnerClasses().iterator();

        while (innerClassesIterator.hasNext()) {
            GenClassClass current = innerClassesIterator.next();

            String innerClassAsString = current.accept(new GenClassClassVisitorReturn<String>() {
                @Override
                public String handle(GenException e) {
                    ExceptionFileWriter subExceptionClassFileWriter = new ExceptionFileWriter(true);
                    return subExceptionClassFileWriter.getStringContent(e);
                }

                @Override
                public String handle(GenAnyType anyType) {
                    throw new NotImplementedException();
                }

                @Override
                public String handle(GenJavaException javaE) {
                    throw new NotImplementedException();
                }

                @Override
                public String handle(GenUserClass userclass) {
                    JavaClassFileWriter subClassFileWriter = new JavaClassFileWriter(true);
                    return subClassFileWriter.getStringContent(userclass);
                }

                @Override
                public String handle(GenAspect aspect) {
                    throw new NotImplementedException();
                }

                @Override
                public String handle(GenExternalClassClass externalClass) {
                    throw new NotImplementedException();
                }
            });

            innerClassesCollection.add(innerClassAsString);
        }

        context.put(INNER_CLASSES_KEY, innerClassesCollection);
    }
}
