/*
 * Restores hand-written parts of generated types from a clip repository, where each type has a
 * directory named by its fully qualified name and each entry in it holds one piece: imports, class
 * comment, protected area, a constructor, a method, or a nested directory for an inner class. The
 * walker calls handleClassClass or handleInterfaceClass for each type, and both go to handleType.
 * handleType lists the type's directory and dispatches on the kind of type. readClippedFile then
 * applies each file to the model and recurses into subdirectories whose names match inner classes.
 * The ClipToFileTask passed in is registered as a dependency of this task.
 */
package de.raldatia.wtf.generator.transformer.clipper;

import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.file.FileUtils;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationSignature;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.walker.SimpleGeneratorModelWalkerTask;
import de.raldatia.wtf.generator.transformer.util.Tuple;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LinkToGenClassTask extends SimpleGeneratorModelWalkerTask {

    /**
     * Wrapped around the imports text, so the stored imports start and end with a line break.
     */
    private final static String BREAK = "\n";

    private final ClipperConfiguration configuration;

    public LinkToGenClassTask(TaskExecutor taskmanager, GeneratorModel javaGeneratorModel,
                              ClipperConfiguration configuration, ClipToFileTask clipperImport) {
        super(taskmanager, javaGeneratorModel);
        this.configuration = configuration;
        // A cyclic dependency is turned into an Error, so construction never completes with a
        // cycle in place.
        try {
            addDependency(clipperImport);
        } catch (CyclicDependencyException e) {
            e.printStackTrace();
            throw new Error("Dependency tasks are cyclic in ImportAllFromClipperTask.");
        }
    }

    private void handleType(final GenClass t) throws TaskException {
        // No separator is inserted after the root, so it must end with one: root "repo/" and type
        // "a.b.C" give "repo/a/b/C".
        final String filename = configuration.getRepoDirectoryRoot() + t.getFullyQualifiedTypeName().replace(".", "/");
        final File file = new File(filename);
        // If directory exists
        final File[] directoryListing = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and the type
        // is then left as generated.
        if (directoryListing != null) {
            t.accept(new GenClassVisitorException<TaskException>() {

                @Override
                public void handle(GenClassClass classClass) throws TaskException {
                    readClippedFile(directoryListing, filename, t);
                }

                @Override
                public void handle(GenInterfaceClass interfaceClass) throws TaskException {
                    interfaceClass.accept(new GenInterfaceClassVisitorException<TaskException>() {

                        @Override
                        public void handle(GenInterfaceWithClassImplClass interfaceWithImplClass) throws TaskException {
                            readClippedFile(directoryListing, filename, t);
                            // The class representation is handled again through its own fully
                            // qualified name, so its clips come from a separate directory.
                            handleType(interfaceWithImplClass.getClassRepresentation());

                        }

                        @Override
                        public void handle(GenSimpleInterfaceClass simpleInterface) throws TaskException {
                            readClippedFile(directoryListing, filename, t);
                        }

                        @Override
                        public void handle(GenExternalInterfaceClass iface) throws TaskException {
                            // An external interface that has a clip directory stops the task
                            // instead of being silently skipped.
                            throw new TaskException("Cannot restore contents of external interface " + iface.getFullyQualifiedTypeName());
                        }

                    });
                }

                @Override
                public void handle(GenPrimitiveClass primitiveClass) throws TaskException {
                    readClippedFile(directoryListing, filename, t);
                }

            });
        }
    }

    /**
     * Entries are handled in listing order. A directory is matched by exact name against the inner
     * classes, and only the first match is recursed into. Directories with no matching inner class
     * are ignored.
     */
    private void readClippedFile(final File[] directoryListing, String filename, GenClass t) throws TaskException {
        for (File file : directoryListing) {
            try {
                if (file.isDirectory()) {
                    for (GenClassClass current : t.getInnerClasses()) {
                        if (current.getName().equals(file.getName())) {
                            handleType(current);
                            break;
                        }
                    }
                    continue;
                }
                // Every plain file is read before its name is checked, so ignored files such as
                // error or attribute files must still be readable. Any IOException aborts the
                // whole type and reports its directory path.
                String fileString = FileUtils.getFileString(file.getAbsolutePath());
                final String fileName = file.getName();
                switch (fileName) {
                    case "#errorFile":
                        break;

                    case "#imports":
                        t.setImports(BREAK + fileString + BREAK);
                        break;

                    case "#classcomment":
                        t.setComment(GenComment.create(fileString));
                        break;

                    case "#protectedArea":
                        t.setNonGeneratedPart(fileString);
                        break;

                    default:

                        if (fileName.startsWith("#attr#")) {
                            break;
                        }

                        // For "#constructor#int#String", the split gives "", "constructor", "int",
                        // "String". The constructor flag drops the leading empty element, and the
                        // parameters become int and String. The operation is named after the type,
                        // not after the parsed name.
                        if (fileName.startsWith("#constructor")) {

                            final GenJavaOperation constructor = GenJavaOperation.create(t.getName(),
                                    parseClipperFileName(fileName, true).getB(), GenSimpleOperationState.create(fileString));
                            t.accept(new GenClassVisitorException<TaskException>() {

                                @Override
                                public void handle(GenClassClass classClass) throws TaskException {
                                    // Existing constructors with the same parameter types are
                                    // removed first, so a clipped constructor replaces its
                                    // generated twin instead of duplicating it.
                                    deleteConstructorLike(classClass.getConstructors(), constructor);
                                    classClass.getConstructors().add(constructor);
                                }

                                @Override
                                public void handle(GenInterfaceClass interfaceClass) throws TaskException {
                                    throw new TaskException("Clipper: Tried to add constructor to interface" + fileName);
                                }

                                // Constructor clips for primitive types are dropped.
                                @Override
                                public void handle(GenPrimitiveClass primitiveClass) throws TaskException {
                                }

                            });
                            break;
                        }

                        // Any other file is a method, for example "foo#int" with name foo and one
                        // int parameter. The abstract-override attempt runs only when
                        // overrideExistingOperation returns false.
                        GenJavaOperation m = createNewMethod(fileName, fileString);
                        if (!t.overrideExistingOperation(m)) {
                            t.tryToOverrideAbstractOperation(m);
                        }

                        break;
                }
            } catch (IOException e) {
                throw new TaskException("Clipper: Retrieve method failed: " + filename);
            }
        }
    }

    /**
     * Parses with the constructor flag off, so the first '#' segment of the file name is taken as
     * the method name.
     */
    private GenJavaOperation createNewMethod(String fileName, String fileString) {

        boolean isConstructor = false;

        Tuple<String, List<GenParameter>> res = parseClipperFileName(fileName, isConstructor);
        GenJavaOperation newOperation =
                GenJavaOperation.create(res.getA(), res.getB(), GenSimpleOperationState.create(fileString));
        return newOperation;
    }

    /**
     * Removes all operations from the collection whose parameter types match those of the given constructor.
     */
    private void deleteConstructorLike(Collection<GenJavaOperation> collection, GenJavaOperation constructor) {
        Iterator<GenJavaOperation> i = collection.iterator();
        while (i.hasNext()) {
            GenJavaOperation current = i.next();
            if (GenOperationSignature.equalsParamTypes(current.getParameters(), constructor.getParameters())) {
                i.remove();
            }
        }
    }

    /**
     * Returns the operation name and its parameters. Parameters carry only a type and a
     * placeholder name, so matching works on parameter types alone. The split result is copied
     * into an ArrayList because the list from Arrays.asList is fixed-size and would reject remove.
     * String.split keeps a leading empty element, which the constructor flag removes.
     */
    private Tuple<String, List<GenParameter>> parseClipperFileName(String fileName, boolean isConstructor) {
        List<String> split = new ArrayList<String>(Arrays.asList(fileName.split("#")));
        if (isConstructor) {
            split.remove(0);
        }
        String name = split.remove(0);
        List<GenParameter> result = new ArrayList<>();
        for (String current : split) {
            GenTypeReferenceByName ref = GenTypeReferenceByName.create(current);
            GenParameter para = GenParameter.create("DUMMY-PARA-NAME", ref);
            result.add(para);
        }

        return new Tuple<String, List<GenParameter>>(name, result);
    }

    /**
     * Operations need no handling of their own here, because their clips are applied through their
     * owning type's directory.
     */
    @Override
    public void handleOperation(GenOperation o) throws TaskException {
        // NO-OP
    }

    @Override
    public void handleClassClass(GenClassClass cc) throws TaskException {
        handleType(cc);
    }

    @Override
    public void handleInterfaceClass(GenInterfaceClass ic) throws TaskException {
        handleType(ic);
    }

    /**
     * Nothing remains to do after the walk, since each type is updated as it is visited.
     */
    @Override
    public void finalizeTask() throws TaskException {
        // NO-OP
    }

}
