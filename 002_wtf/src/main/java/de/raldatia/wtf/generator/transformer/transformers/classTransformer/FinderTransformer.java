/*
 * Collects, for every findable attribute met during the walk, a public static finder operation on
 * the generated class of the attribute's owner. Once the walk is over, it bundles all of them into
 * one generated aspect. handleAttribute only appends to the shared findOperations collection and
 * finalizeTask reads it, so all attribute visits must come before finalizeTask. The class, group
 * and operation callbacks add nothing.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenAspectOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByReference;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;

import java.util.Collection;
import java.util.Vector;

public class FinderTransformer extends Transformer {

	/**
	 * Filled by handleAttribute and handed on as the operation list of the aspect built in
	 * finalizeTask.
	 */
	private final Collection<GenAspectOperation> findOperations = new Vector<>();
	
	public FinderTransformer(Model model, TaskExecutor taskmanager,	GeneratorModel generatorModel) {
		super(model, taskmanager, generatorModel);
	}
	

	@Override
	public void beginTask() throws TaskException {
	}

	@Override
	public void handleClass(ClassType classType) throws TaskException {
		// empty - do nothing
	}

	@Override
	public void handleGroup(Group group) throws TaskException {
		// empty - do nothing
	}

	@Override
	public void handleAttribute(final Attribute attribute, final ClassType owner)	throws TaskException {
		// Non-findable attributes add nothing. For owner Person and attribute name the operation
		// is called findPersonByname, because both names are joined unchanged. It has one
		// parameter, findBy, typed by the generated class of the attribute type.
		if (attribute.isFindable()) {
			final GenClass genOwner = getGeneratorModel().getJavaClassForWTFClass(owner);
			Vector<GenParameter> param = new Vector<GenParameter>();
			GenClass attrType = getGeneratorModel().getJavaClassForWTFClass(attribute.getAttrType()); // FIXME Primitive Type
			param.add(GenParameter.create("findBy", attrType));
			Vector<GenOperationModifier> modifiers = new Vector<GenOperationModifier>();
			modifiers.add(GenOperationModifier.STATIC);
			// The operation returns the owner's generated class, referenced by object rather than
			// by name. The STATIC modifier makes it a class-level finder.
			GenTypeReferenceByReference ref = GenTypeReferenceByReference.create(genOwner);
			GenFullParsedOperationState state = GenFullParsedOperationState.create(GenComment.createFromPlainText("Commi", true), new Vector<>(), ref, modifiers, GenVisibility.PUBLIC, "Operation");
			GenAspectOperation currentOp = GenAspectOperation.create("find" + owner.getName() + "By" + attribute.getName(), param, state, genOwner);
			findOperations.add(currentOp);			
		}	
	}

	@Override
	public void handleConstructorOrOperation(
			ConstructorOrOperation constructorOrOperation, ClassType owner)
			throws TaskException {
		// empty - do nothing
		
	}


	@Override
	public void finalizeTask() throws TaskException {
		// The aspect FinderAspect in package iwo is created and registered even when no attribute
		// was findable; it then carries an empty operation list.
		GenUnqualifiedPackage aspectPackage = GenUnqualifiedPackage.create("iwo");
		GenAspect finderAspect = GenAspect.create("FinderAspect", new Vector<>(), findOperations, new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), null, aspectPackage, GenComment.createFromPlainText("Commi", false), "");
		getGeneratorModel().addNonAstClass(finderAspect);
	}

}
