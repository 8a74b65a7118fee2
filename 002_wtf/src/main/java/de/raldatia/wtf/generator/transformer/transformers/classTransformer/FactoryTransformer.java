/*
 * Creates one factory class per concrete generated model class and adds each one to the generator
 * model as a non-AST class. Every factory subclasses a shared UserObjectFactory and has one
 * protected createSpecificUserType operation that constructs the implementation class from a
 * UserObject. The constructor registers the inheritance transformer as a dependency, so this task
 * runs after it. The class and interface handlers choose classes by modifiers, runtime superclass
 * and package prefix.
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
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.walker.SimpleGeneratorModelWalkerTask;

import java.util.List;
import java.util.Vector;

/**
 * This class generates Factories for the ModelObjects. Should only generate these after the inheritance of the Modelclasses has been finalized: Add a dependency to assure this!
 */
public class FactoryTransformer extends SimpleGeneratorModelWalkerTask{

	private final static String DEFAULT_PARAMETER_VALUE = "null";

	/**
	 * This is the shared supertype of every generated factory. It is placed in
	 * de.raldatia.wtf.context.model and is not added to the generator model by this task.
	 */
	private final GenClassClass userObjectFactory;


	public FactoryTransformer(final TaskExecutor taskmanager,final GeneratorModel javaGeneratorModel,DependencyTask inheritanceTransformer) {
		super(taskmanager,javaGeneratorModel);

		// Builds the package path de.raldatia.wtf.context.model one name at a time for the shared
		// factory supertype.
		final GenPackage dePackage = GenUnqualifiedPackage.create("de");
		final GenPackage raldatiaPackage = dePackage.addName("raldatia");
		final GenPackage wtfPackage = raldatiaPackage.addName("wtf");
		final GenPackage contextPackage = wtfPackage.addName("context");
		final GenPackage modelPackage = contextPackage.addName("model");

		// Created with empty member lists, no supertype and an empty comment; it serves only as
		// the superclass of the generated factories.
		final GenUserClass userClass = GenUserClass.create("UserObjectFactory", new Vector<>(), new Vector<>(), new Vector<>(),
				new Vector<>(), new Vector<>(), null, modelPackage,
				GenComment.create(""), "");
		this.userObjectFactory = userClass;
		
		try {
			// A cycle is reported as an Error, which is unchecked, because the constructor
			// declares no checked exceptions.
			this.addDependency(inheritanceTransformer);
		} catch (final CyclicDependencyException e) {
			e.printStackTrace();
			throw new Error("Dependency tasks are cyclic in FactoryTransformer.");
		}

	}

	@Override
	public void finalizeTask() throws TaskException {

	}

	@Override
	public void handleClassClass(GenClassClass cc) throws TaskException {
		// Only concrete classes under generated.model. or generated.products. get a factory, and
		// only AnyTypes, which the factories return: no exceptions and no services.
		if (!cc.getModifieres().contains(GenClassModifier.ABSTRACT) && UtilTransformer.getRuntimeSuperclass(cc) == GenAnyType.getInstance() &&
				(cc.getFullyQualifiedTypeName().startsWith("generated.model.") || cc.getFullyQualifiedTypeName().startsWith("generated.products."))) {
			this.generateFactory(cc,cc);
		}

	}

	@Override
	public void handleInterfaceClass(GenInterfaceClass ic) throws TaskException {
		ic.accept(new GenInterfaceClassVisitorException<TaskException>() {


			@Override
			public void handle(final GenSimpleInterfaceClass simpleInterface)
					throws TaskException {
			}

			@Override
			public void handle(final GenInterfaceWithClassImplClass iwc)
					throws TaskException {
				final GenClassClass cc = iwc.getClassRepresentation();
				// Same test as for plain classes, except that only generated.model. qualifies
				// here; classes under generated.products. get factories only through
				// handleClassClass.
				if (!cc.getModifieres().contains(GenClassModifier.ABSTRACT) && UtilTransformer.getRuntimeSuperclass(cc) == GenAnyType.getInstance()
						&& cc.getFullyQualifiedTypeName().startsWith("generated.model.")) {
					// The factory is named after the interface but constructs the interface's
					// class representation.
					generateFactory(iwc,iwc.getClassRepresentation());
				}
			}

			@Override
			public void handle(final GenExternalInterfaceClass iface) {

			}
		});

	}

	private void generateFactory(final GenClass iface, final GenClassClass impl) {

		// The name is iface's name plus "Factory", so Person gives PersonFactory, placed in
		// PackageConstants.FACTORY_PACKAGE.
		final GenUserClass factory = GenUserClass.create(iface.getName()+"Factory", new Vector<>(), new Vector<>(), new Vector<>(),
				new Vector<>(), new Vector<>(), this.userObjectFactory, PackageConstants.FACTORY_PACKAGE,
				GenComment.createFromPlainText("Comment",false), "");

		final List<GenParameter> parameters = new Vector<>();
		// The single parameter userObject has the external type
		// de.raldatia.wtf.persistence.meta.UserObject and is passed straight to the constructor
		// call in the body.
		parameters.add(GenParameter.create("userObject", GenExternalClassClass.getInstance("de.raldatia.wtf.persistence.meta.UserObject")));


		// For the implementation generated.model.Person the body is "return new
		// generated.model.Person(userObject);", with generic arguments included in the type name
		// where present. The return type is GenAnyType and the comment text is @Override.
		final GenJavaOperation createSpecificUserType = GenJavaOperation.create("createSpecificUserType",
				GenVisibility.PROTECTED, parameters, new Vector<>(), "return new "+impl.getFullyQualifiedTypeNameWithGenericArguments()+"("+"userObject"+");", GenAnyType.getInstance(),new Vector<>(),GenComment.create("@Override"));

		factory.addOperation(createSpecificUserType);

		// Registered as a non-AST class because no model class stands behind the factory.
		this.getGeneratorModel().addNonAstClass(factory);

	}

	@Override
	public String toString() {
		return "Modelclass factory generation";
	}

	@Override
	public void handleOperation(GenOperation o) throws TaskException {

	}

}
