/*
 * Walks the generator model and builds the body of a registerTypeFactories method in one shared
 * StringBuilder, adding one registerTypeFactory line for each concrete class whose runtime
 * superclass is GenAnyType. The constructor opens a try block in that builder and records the
 * given task as a dependency. handleClassClass and handleInterfaceClass then append registration
 * lines through generateFactoryRegistrationCall. finalizeTask closes the try/catch and creates
 * GeneratedApplicationStarter in the application package, with
 * de.raldatia.wtf.context.core.ApplicationStarter as its superclass. It gives that class seven
 * protected @Override operations, among them the collected body, and adds it to the model as a
 * non-AST class. Because finalizeTask reads the builder, it has to run after every handle call.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.facade.PackageConstants;
import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenImportType;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.java.generatorModel.GenVoidType;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.walker.SimpleGeneratorModelWalkerTask;

import java.util.Vector;

/**
 * Generates the class GeneratedApplicationStarter, which registers the object
 * factories of all concrete generated classes.
 */
public class AppStarterTransformer extends SimpleGeneratorModelWalkerTask {

    private static final String NEW_LINE = "\n";
    /**
     * Source text of registerTypeFactories: the constructor opens it, each registration appends to
     * it, and finalizeTask closes it, so it is complete only after finalizeTask.
     */
    private final StringBuilder method = new StringBuilder();

    public AppStarterTransformer(TaskExecutor taskmanager, GeneratorModel javaGeneratorModel,
            DependencyTask inheritanceTransformer) {
        super(taskmanager, javaGeneratorModel);

        /*
         * Create Method
         */
        method.append("try {");
        // Each appended piece ends in a newline, so every registration call lands on its own line.
        method.append(NEW_LINE); // EOL

        /*
         * Add Dependencies
         */
        try {
            // Registers inheritanceTransformer as a dependency of this task.
            this.addDependency(inheritanceTransformer);

        } catch (CyclicDependencyException e) {
            e.printStackTrace();
            // The constructor declares no checked exceptions, so a cycle becomes an unchecked
            // Error and construction fails.
            throw new Error("Dependency tasks are cyclic in AppStarterTransformer.");
        }

    }

    /**
     * Operations add nothing; registrations come only from classes and interfaces.
     */
    @Override
    public void handleOperation(GenOperation genOperation) throws TaskException {

    }

    /**
     * Here cc is both the registered type and the source of the factory name, so a qualifying
     * class whose getName() is "Foo" gets a registration with new
     * generated.factories.FooFactory().
     */
    @Override
    public void handleClassClass(GenClassClass cc) throws TaskException {

        // Only concrete classes under generated.model. or generated.products. get a factory,
        // because abstract classes cannot be instantiated, and only AnyTypes (see
        // FactoryTransformer).
        if (!cc.getModifieres().contains(GenClassModifier.ABSTRACT) && UtilTransformer.getRuntimeSuperclass(cc) == GenAnyType.getInstance() && //
                (cc.getFullyQualifiedTypeName().startsWith("generated.model.") || //
                        cc.getFullyQualifiedTypeName().startsWith("generated.products."))) {
            // TODO: this is hardcoded... use package "used" annotation for that
            this.generateFactoryRegistrationCall(cc, cc);
        }

    }

    @Override
    public void handleInterfaceClass(GenInterfaceClass ic) throws TaskException {
        // Visitor dispatch: only an interface with an implementation class can add a registration,
        // while simple and external interfaces are skipped.
        ic.accept(new GenInterfaceClassVisitorException<TaskException>() {

            @Override
            public void handle(GenSimpleInterfaceClass simpleInterface) throws TaskException {
            }

            @Override
            public void handle(GenInterfaceWithClassImplClass interfaceWithImplClass) throws TaskException {
                // The abstract and superclass checks apply to the implementation class, but unlike
                // handleClassClass there is no check on the package prefix.
                GenClassClass cc = interfaceWithImplClass.getClassRepresentation();

                if (!cc.getModifieres().contains(GenClassModifier.ABSTRACT) && UtilTransformer.getRuntimeSuperclass(cc) == GenAnyType.getInstance()) {
                    // The interface gives the factory name and the implementation class gives the
                    // registered type name.
                    AppStarterTransformer.this.generateFactoryRegistrationCall(interfaceWithImplClass, cc);
                }

            }

            @Override
            public void handle(GenExternalInterfaceClass iface) {

            }

        });

    }

    /**
     * Appends one tab-indented call that registers the fully qualified name of impl with a new
     * generated.factories.<iface name>Factory, e.g. iface "Foo" and impl "generated.model.FooImpl"
     * give registerTypeFactory(typeManager, "generated.model.FooImpl", new
     * generated.factories.FooFactory()).
     */
    private void generateFactoryRegistrationCall(GenClass iface, GenClass impl) {
        this.method.append("\t\t" + "\tobjectFactoryProvider.registerTypeFactory(typeManager, \""
                + impl.getFullyQualifiedTypeName() + "\", new generated.factories." + iface.getName() + "Factory());");
        this.method.append(NEW_LINE); // EOL
    }

    /**
     * Closes the try opened in the constructor with a catch that prints a
     * TypeOrAssociationNotFoundException, then builds the generated class around the finished
     * text. The superclass is built only as a reference, with empty member vectors, a null
     * superclass and the package de.raldatia.wtf.context.core.
     */
    @Override
    public void finalizeTask() throws TaskException {

        /*
         * Close method.
         */
        method.append("\t\t}"
                + "catch (de.raldatia.wtf.persistence.exception.TypeOrAssociationNotFoundException e) {e.printStackTrace();}");

        /*
         * Create GenPackage
         */
        GenPackage packag = GenUnqualifiedPackage.create("de");
        // Each addName returns a new package rather than changing the old one, so the result must
        // be reassigned; this builds de.raldatia.wtf.context.core.
        packag = packag.addName("raldatia");
        packag = packag.addName("wtf");
        packag = packag.addName("context");
        packag = packag.addName("core");

        /*
         * Create Super-Class.
         */
        GenUserClass superC = GenUserClass.create("ApplicationStarter", new Vector<>(), new Vector<>(), //
                new Vector<>(), new Vector<>(), new Vector<>(), //
                null, packag, GenComment.createFromPlainText("", false), "");

        /*
         * Create Sub-Class.
         */
        GenUserClass ret = GenUserClass.create("GeneratedApplicationStarter", new Vector<>(), new Vector<>(), //
                new Vector<>(), new Vector<>(), new Vector<>(), //
                superC, PackageConstants.APPLICATION_PACKAGE, GenComment.createFromPlainText("Kommi", false), "");

        /*
         * Overwrites Method
         */
        final GenJavaOperation registerTypeFactories = GenJavaOperation.create("registerTypeFactories", GenVisibility.PROTECTED, new Vector<GenParameter>(),
                new Vector<>(), method.toString(), GenVoidType.getInstance(), new Vector<GenOperationModifier>(), GenComment.create("@Override"));
        // The parameters are added after creation, in this order, so the generated signature is
        // (objectFactoryProvider, typeManager).
        registerTypeFactories.getParameters()
                .add(GenParameter.create("objectFactoryProvider", GenImportType.create("de.raldatia.wtf.context.core.ObjectFactoryProvider")));
        registerTypeFactories.getParameters()
                .add(GenParameter.create("typeManager", GenImportType.create("de.raldatia.wtf.persistence.facade.TypeManager")));

        // The remaining overrides return fixed string literals, so the generated paths and prefix
        // cannot be changed without editing these strings.
        final GenJavaOperation getResourcesPathJava = GenJavaOperation.create("getResourcesPathJava", GenVisibility.PROTECTED, new Vector<GenParameter>(),
                new Vector<>(), "return \"src/main/resources\";", GenImportType.create("String"), new Vector<GenOperationModifier>(),
                GenComment.create("@Override"));

        final GenJavaOperation getResourcesPathServer = GenJavaOperation.create("getResourcesPathServer", GenVisibility.PROTECTED,
                new Vector<GenParameter>(), new Vector<>(), "return \"WEB-INF\";", GenImportType.create("String"),
                new Vector<GenOperationModifier>(), GenComment.create("@Override"));

        final GenJavaOperation getApplicationConfigFileName = GenJavaOperation.create("getApplicationConfigFileName", GenVisibility.PROTECTED,
                new Vector<GenParameter>(), new Vector<>(), "return \"config/application.properties\";", GenImportType.create("String"),
                new Vector<GenOperationModifier>(), GenComment.create("@Override"));

        final GenJavaOperation getDatabaseConfigFileName = GenJavaOperation.create("getDatabaseConfigFileName", GenVisibility.PROTECTED,
                new Vector<GenParameter>(), new Vector<>(), "return \"config/oracledb.properties\";", GenImportType.create("String"),
                new Vector<GenOperationModifier>(), GenComment.create("@Override"));

        final GenJavaOperation getModelPrefix = GenJavaOperation.create("getModelPrefix", GenVisibility.PROTECTED, new Vector<GenParameter>(),
                new Vector<>(), "return \"generated.model\";", GenImportType.create("String"), new Vector<GenOperationModifier>(),
                GenComment.create("@Override"));

        // Its body is empty, so the generated override does nothing.
        final GenJavaOperation registerActivities = GenJavaOperation.create("registerActivities", GenVisibility.PROTECTED, new Vector<GenParameter>(),
                new Vector<>(), "", GenImportType.create("void"), new Vector<GenOperationModifier>(),
                GenComment.create("@Override"));

        // All seven operations built above are attached to the generated subclass.
        ret.addOperation(getModelPrefix);

        ret.addOperation(getApplicationConfigFileName);
        ret.addOperation(getDatabaseConfigFileName);
        ret.addOperation(getResourcesPathJava);
        ret.addOperation(registerTypeFactories);
        ret.addOperation(getResourcesPathServer);
        ret.addOperation(registerActivities);

        /*
         * Register the generated class.
         */
        this.getGeneratorModel().addNonAstClass(ret);
    }

    /**
     * Fixed label that describes this task.
     */
    @Override
    public String toString() {
        return "ApplicationStarter generation";
    }

}
