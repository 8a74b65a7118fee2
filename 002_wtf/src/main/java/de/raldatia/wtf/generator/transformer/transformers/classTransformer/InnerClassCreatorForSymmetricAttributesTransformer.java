/*
 * Gives every generated class that has symmetric attributes one static inner setter class per such
 * attribute. All these inner classes implement one shared generic interface, Setter. beginTask
 * builds that interface once, keeps it in setterInterface and registers it in the generator model.
 * handleType then visits class types and attaches the inner classes to the implementor of each
 * class's generated type. The interface must exist before any type is handled, because every inner
 * class lists it as implemented.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenHasGenericType;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.generatorModel.Generic;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class InnerClassCreatorForSymmetricAttributesTransformer extends
		TypeTransformer {

	private static final String SETOPERATIONNAME = "set";
	private static final String SYMMETRICSETTERINTERFACENAME = "Setter";

	/**
	 * Set in beginTask. Read by getInnerStaticClassByAttribute for every inner class it builds.
	 */
	private GenClass setterInterface;

	public InnerClassCreatorForSymmetricAttributesTransformer(Model model,
			TaskExecutor taskmanager, GeneratorModel generatorModel) {
		super(model, taskmanager, generatorModel);

	}

	@Override
	public void finalizeTask() throws TaskException {

	}

	@Override
	public void beginTask() throws TaskException {
		// Must run before any handleType call, since the implement list of each inner class is
		// filled from this field. The same instance is handed to the generator model.
		this.setterInterface = this.getSymmetrySetterInterface();
		this.getGeneratorModel().setSymmetricSetterInterface(setterInterface);
	}

	@Override
	public void handleType(final Type type) throws TaskException {//TODO why is this really a TypeTransformer ?
		// Only class types are handled; proxies, composite types and base types pass through
		// without effect.
		type.accept(new TypeVisitorException<TaskException>() {

			@Override
			public void handle(TypeProxy typeProxy) {
			}

			@Override
			public void handle(CompositeType compositeType) {
			}

			@Override
			public void handle(AtomicType atomicType) throws TaskException {
				atomicType.accept(new AtomicTypeVisitorException<TaskException>() {

					@Override
					public void handle(BaseType baseType) {
					}

					@Override
					public void handle(ClassType clazz) throws TaskException {
						try {
							// Any Exception from the helper, including a missing implementor, is
							// wrapped in a TaskException.
							InnerClassCreatorForSymmetricAttributesTransformer.this
									.addprivateSetterInterfaceIfNecessary(clazz);
						} catch (Exception e) {
							throw new TaskException(e);
						}
					}
				});
			}
		});

	}

	protected void addprivateSetterInterfaceIfNecessary(final ClassType classType) throws Exception {
		// Each symmetric attribute gets its own inner class. Non-symmetric attributes are skipped,
		// so a class with none is left unchanged.
		for (Attribute attribute : classType.getAttributes()) {
			if (attribute.isSymmetric()) {
				this.addInnerSetterClassToImplClass(classType, attribute);
			}

		}
	}

	private void addInnerSetterClassToImplClass(final ClassType classType, Attribute attribute) throws Exception {
		// The class that implements the generated type of classType (for an interface with class
		// implementation its $Impl class) gets the inner class.
		final GenClass genClass = this.getGeneratorModel().getJavaClassForWTFClass(classType);
		if (genClass != null && genClass.getImplementor() != null) {
			genClass.getImplementor().addInnerClass(this.getInnerStaticClassByAttribute(genClass.getImplementor(), attribute));
			// One inner class per attribute.
			return;
		}
		// Raised when no generated class implements the type of classType.
		throw new Exception("no *$Impl-Class found");
	}

	private GenClassClass getInnerStaticClassByAttribute(
			GenClassClass aImplClass, Attribute attribute) {
		Collection<GenJavaOperation> operations = new Vector<GenJavaOperation>();
		operations.add(this.getOperationImplementation(aImplClass, attribute));

		Collection<GenInterfaceClass> implement = new Vector<GenInterfaceClass>();
		// The cast holds because beginTask stores a GenSimpleInterfaceClass in this field.
		implement.add((GenInterfaceClass) this.setterInterface);
		Collection<GenClassModifier> modifiers = new Vector<GenClassModifier>();
		modifiers.add(GenClassModifier.STATIC);
		
		Collection<GenJavaOperation> constructors = new Vector<GenJavaOperation>();

		String nonGeneratedPart = "";//TODO: only change by user intend
		Collection<GenJavaAttribute> attributes = new Vector<GenJavaAttribute>();

		
		GenComment comment = GenComment.create("Setter Implementation for symmetric attributes");
		
		// The name is the attribute name followed by Setter, unchanged: attribute partner gives
		// partnerSetter. It has no constructors or fields and its single operation is set.
		GenClassClass result = GenUserClass.create(
				attribute.getName() + "Setter", operations, implement,
				attributes, modifiers, constructors, null, null, comment, nonGeneratedPart);

		return result;
	}

	private GenJavaOperation getOperationImplementation(
			GenClassClass genClassClass, Attribute attribute) {
		// For attribute partner the body is owner.partner = target;, assigning the target straight
		// to the owner's field.
		String methodbody = "owner." + attribute.getName() + " = target;";
		List<GenParameter> parameters = new Vector<GenParameter>();
		// owner is typed by the implementor class that receives the inner class. target is
		// referenced by name through the attribute type's type string.
		parameters.add(GenParameter.create("owner", genClassClass));
		parameters.add(GenParameter.create("target", GenTypeReferenceByName.create(attribute.getAttrType().getTypeString())));

		GenJavaOperation result = GenJavaOperation.create(SETOPERATIONNAME,
				parameters, GenFullParsedOperationState.create(
						GenComment.create(""),
						new Vector<>(),
						GenTypeReferenceByName.create(""),
						new Vector<>(), GenVisibility.PUBLIC,
						methodbody));

		return result;
	}

	private Generic getGenericForSetterInterface (String nameOfType) {
		return Generic.create(nameOfType, GenHasGenericType.create(GenAnyType.getInstance()));
	}

	/**
	 * Declares the interface method with owner of generic T1 and target of generic T2, each
	 * created with an any-type bound by getGenericForSetterInterface.
	 */
	private GenJavaOperation getOperationForSetterInterface(String name) {
		List<GenParameter> parameters = new Vector<GenParameter>();
		// The parameters are owner of generic T1 and target of generic T2, matching the
		// implementing inner classes.
		parameters.add(GenParameter.create("owner", this.getGenericForSetterInterface("T1")));
		parameters.add(GenParameter.create("target", this.getGenericForSetterInterface("T2")));

		GenJavaOperation result = GenJavaOperation.create(name, parameters,
				GenSimpleOperationState.create(""));

		return result;
	}

	private GenSimpleInterfaceClass getSymmetrySetterInterface() {
		Collection<GenJavaOperation> operations = new Vector<GenJavaOperation>();

		// addName extends the package, giving generated.symmetry, and the result replaces
		// classPackage.
		GenPackage classPackage = GenUnqualifiedPackage.create("generated");
		classPackage = classPackage.addName("symmetry");

		operations
				.add(this.getOperationForSetterInterface(SETOPERATIONNAME));

		GenSimpleInterfaceClass result = GenSimpleInterfaceClass.create(
				SYMMETRICSETTERINTERFACENAME,
				operations,
				new Vector<GenInterfaceClass>(),
				classPackage,
				GenComment
						.create("Represents an interface for the setter for symmetric attributes."),
				"");

		// T1 and T2 are added in this order, the same order as the owner and target parameters of
		// set.
		result.getGenerics().add(this.getGenericForSetterInterface("T1"));
		result.getGenerics().add(this.getGenericForSetterInterface("T2"));
		return result;
	}

	@Override
	public String toString() {
		return "InnerClassCreatorForSymmetricAttributesTransformer";
	}

}
