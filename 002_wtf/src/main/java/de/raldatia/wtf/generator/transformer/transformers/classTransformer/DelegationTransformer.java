/*
 * Propagates operations from generated model classes down to their subclasses by writing Java
 * method bodies as source strings. It works on each AST class whose generated form is an interface
 * with a class implementation. For an inheritance root (a class implementing the model's Anything
 * type), handleClass first rewrites the class's own operations. Then, for each subtype, it adds or
 * overrides an operation chosen by whether the super operation and the subclass are abstract.
 * Generated bodies either forward to the super type's object in $generatedObjects, forward to
 * $getThis(), or are stubs. Operation details are read through visitors that accept only fully
 * parsed operation states.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReference;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.generatorModel.Generic;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturnException;
import de.raldatia.wtf.generator.transformer.exception.GenTypeNotReferencedException;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Of the walker hooks, only handleClass does work; the group, attribute, operation, begin and
 * finalize hooks are empty.
 */
public class DelegationTransformer extends SimpleWalkerTask{

	/**
	 * Maps AST classes and types to their generated Java counterparts; handleClass,
	 * makeDelegations and isInterfaceInheritanceRoot all look types up here.
	 */
	private final GeneratorModel generatorModel;
	
	public DelegationTransformer(Model m, TaskExecutor taskmanager,
			GeneratorModel generatorModel) {
		super(m, taskmanager);
		
		this.generatorModel = generatorModel;
		
	}

	@Override
	public void handleClass(final ClassType c) throws TaskException {
		
		// Dispatches on the generated kind of c: only GenInterfaceWithClassImplClass is processed,
		// while plain classes, simple and external interfaces and primitives are left untouched.
		final GenClass clazz = generatorModel.getJavaClassForWTFClass(c);
		clazz.accept(new GenClassVisitorException<TaskException>() {
			
			@Override
			public void handle(
					GenClassClass classClass) throws GenTypeNotReferencedException {
				//No implementation needed
			}
			
			@Override
			public void handle(
					GenInterfaceClass interfaceClass) throws TaskException {
				
				interfaceClass.accept(new GenInterfaceClassVisitorException<TaskException>() {
					
					@Override
					public void handle(
							GenSimpleInterfaceClass simpleInterface) throws GenTypeNotReferencedException {
						//No implementation needed here
					}
					
					@Override
					public void handle(
							GenInterfaceWithClassImplClass interfaceWithImplClass) throws TaskException {
						
						// Order matters: the root's operations are rewritten first, so
						// makeDelegations below reads the rewritten operations and their ABSTRACT
						// flags when it builds the subclass operations.
						if (isInterfaceInheritanceRoot(interfaceWithImplClass)) {
							handleInheritanceRoot(interfaceWithImplClass.getClassRepresentation());
						}
						
						// Runs for every interface-with-implementation class, root or not, so each
						// class pushes its operations into the subtypes that c reports.
						makeDelegations(c,interfaceWithImplClass.getClassRepresentation());
						
					}
					
					@Override
					public void handle(
							GenExternalInterfaceClass iface) throws GenTypeNotReferencedException {
						//No implementation needed here
						
					}
				});
				
			}
			
			@Override
			public void handle(
					GenPrimitiveClass primitiveClass) throws GenTypeNotReferencedException {
				//No implementation needed
				
			}
		});
		
	}
	
	private void handleInheritanceRoot(final GenUserClass classRepresentation) throws TaskException {
		
		{
			
			for (final GenJavaOperation genJavaOperation : classRepresentation.getOperations()) {
				
				final String name = genJavaOperation.getName();
				final List<GenParameter> parameters = genJavaOperation.getParameters();
				final GenComment comment = getComment(genJavaOperation);
				final Collection<GenException> exceptions = getExceptions(genJavaOperation);
				final GenTypeReference returntyp = getReturnType(genJavaOperation);
				final Collection<GenOperationModifier> modifiers = getModifiers(genJavaOperation);
				final GenVisibility visibility = getVisibility(genJavaOperation);

				// Skips generated helper operations, whose names contain '$', and operations named
				// accept, which keep their existing bodies here.
				if(!name.contains("$") && !name.equals("accept")) {
					
					final boolean isAbstract = modifiers.contains(GenOperationModifier.ABSTRACT);
					
					if (isAbstract) {
						//Add new abstract override operation
						{
							// Abstract root operation: the new body throws Error if $getThis()
							// returns the object itself, and otherwise forwards the call to it.
							final GenJavaOperation operation = makeAbstractOperation(name, parameters, comment, exceptions, returntyp, modifiers, visibility, genJavaOperation.getGenerics());
							classRepresentation.overrideExistingOperation(operation);
						}
					}else {
						//Operation has no body 
						{
							final GenJavaOperation operation = makeConcreteOperationEmpty(name, parameters, comment, exceptions, returntyp, modifiers, visibility, genJavaOperation.getGenerics());
							classRepresentation.overrideExistingOperation(operation);
						}
					}
				}
			}
		}
	}
	
	/**
	 * For every super class operation whose name has no '$', builds one operation per subtype and
	 * places it in that subtype's class representation. Whether the subtype already has a matching
	 * operation decides between override and add.
	 */
	private void makeDelegations(final ClassType c,final GenUserClass classRepresentation) throws TaskException {
		{
			
			for (final GenJavaOperation genJavaOperation : classRepresentation.getOperations()) {
				
				final String name = genJavaOperation.getName();
				final Collection<GenOperationModifier> modifiers = getModifiers(genJavaOperation);
				
				if (!name.contains("$")) { //Skip generated operations whose names contain '$'
				
					final boolean isAbstract = modifiers.contains(GenOperationModifier.ABSTRACT);
					
					for (final ClassType subType : c.getSubTypes()) {
						
						// Throws TaskException if the subtype is not generated as an interface
						// with a class implementation.
						final GenClassClass genSubClass = getRepresentingClass(generatorModel.getJavaClassForWTFClass(subType));
						
						boolean sameNameFound = false;
						final Iterator<GenJavaOperation> subOperationIterator = genSubClass.getOperations().iterator();
						
						// Stops at the first match; if the loop ends without one, the operation is
						// added rather than overridden.
						while (!sameNameFound && subOperationIterator.hasNext()) {
							final GenJavaOperation subOperation = subOperationIterator.next();
							
							if (genJavaOperation.getName().equals("accept")) { //Accept method is overloaded => Signatures need to be checked
								
								// Since accept is overloaded, a name match is not enough: only a
								// sub operation whose toString equals the super operation's
								// toString counts as the same.
								sameNameFound = subOperation.toString().equals(genJavaOperation.toString());
								
							}else {
								// Other operations match on name alone, so a subclass operation
								// with the same name but different parameters still counts as the
								// same and leads to overrideExistingOperation.
								sameNameFound = subOperation.getName().equals(genJavaOperation.getName());
							}
							
						}
						
						addDelegationsInSubClass(subType, genSubClass, classRepresentation, genJavaOperation,
								isAbstract, sameNameFound);
						
					}
					
					
				}
				
			}
			
		}
	}

	/**
	 * Builds the subclass operation according to the four cases below and puts it into sub; same
	 * selects overrideExistingOperation over addOperation. superType supplies the qualified name
	 * used both as map key and as cast target in delegating bodies.
	 */
	private void addDelegationsInSubClass(final ClassType subType,
			final GenClassClass sub, final GenUserClass superType, final GenJavaOperation genJavaOperation, 
			final boolean isAbstract, final boolean same) throws TaskException {
		
		//Create appropriate delegation based on following flags
		//Super operation	Sub class	Type of method
		//Concrete		Concrete	Concrete with delegation to super
		//Abstract		Concrete	Concrete empty
		//Concrete		Abstract	Concrete with delegation to super
		//Abstract		Abstract	Abstract with delegation to $getThis()
		
		GenJavaOperation operation = null;
		// In an abstract subclass, a concrete super operation yields a delegation to super with
		// ABSTRACT removed. An abstract one keeps its copied modifiers, ABSTRACT included, and
		// forwards to $getThis().
		if (subType.isAbstract()) {
			
			if (isAbstract) {
				operation = makeAbstractOperation(genJavaOperation);
			}else {
				operation = makeOperationWithDelegationToSuper(superType, genJavaOperation);
				
				//Remove [abstract] modifier
				getModifiers(operation).remove(GenOperationModifier.ABSTRACT);
				
			}
			
		}else {
			
			// In a concrete subclass ABSTRACT is removed in both branches, so the resulting
			// operation is never marked abstract.
			if (isAbstract) {
				//Abstract		Concrete	Concrete empty
				operation = makeConcreteOperationEmpty(genJavaOperation);
				
				//Remove [abstract] modifier
				getModifiers(operation).remove(GenOperationModifier.ABSTRACT);
				
			}else {
				//Concrete		Concrete	Concrete with delegation
				operation = makeOperationWithDelegationToSuper(superType, genJavaOperation);
				
				//Remove [abstract] modifier
				getModifiers(operation).remove(GenOperationModifier.ABSTRACT);
			}
		}
		
		//Add operation to subclass
		if (same) {
			sub.overrideExistingOperation(operation);
		}else {
			sub.addOperation(operation);
		}
		
	}

	/**
	 * Returns the class representation of a GenInterfaceWithClassImplClass. Every other kind maps
	 * to null in the visitor and is turned into a TaskException, so callers never receive null.
	 */
	private GenClassClass getRepresentingClass(final GenClass javaClass) throws TaskException {
		
		final GenClassClass classClass = javaClass.accept(new GenClassVisitorReturn<GenClassClass>() {
			
			@Override
			public GenClassClass handle(GenClassClass genClassClass) {
				return null; // Should not happen
			}
			
			@Override
			public GenClassClass handle(GenInterfaceClass interfaceClass) {
				return interfaceClass.accept(new GenInterfaceClassVisitorReturn<GenClassClass>() {
					
					@Override
					public GenClassClass handle(GenSimpleInterfaceClass simpleInterface) {
						return null; // Should not happen
					}
					
					@Override
					public GenClassClass handle(GenInterfaceWithClassImplClass interfaceWithImplClass) {
						return interfaceWithImplClass.getClassRepresentation();
					}
					
					@Override
					public GenClassClass handle(GenExternalInterfaceClass iface) {
						return null; // Should not happen
					}
				});
			}
			
			@Override
			public GenClassClass handle(GenPrimitiveClass primitiveClass) {
				return null; // Should not happen
			}
		});
		
		if (classClass == null) {
			throw new TaskException("Subclass is not a GenInterfaceWithGenClass!");
		}
		
		return classClass;
	}
	
	/**
	 * Copies name, parameters, comment, exceptions, return type and visibility from the source
	 * operation. The modifiers go into a fresh Vector, so the later removal of ABSTRACT does not
	 * act on the source operation's collection.
	 */
	private GenJavaOperation makeOperationWithDelegationToSuper(
			final GenUserClass superType, final GenJavaOperation genJavaOperation) throws TaskException {
		
			final String name = genJavaOperation.getName();
			final List<GenParameter> parameters = genJavaOperation.getParameters();
			final GenComment comment = getComment(genJavaOperation);
			final Collection<GenException> exceptions = getExceptions(genJavaOperation);
			final GenTypeReference returntyp = getReturnType(genJavaOperation);
			final Collection<GenOperationModifier> modifiers = new Vector<GenOperationModifier>();
			modifiers.addAll(getModifiers(genJavaOperation));
			final GenVisibility visibility = getVisibility(genJavaOperation);

			return makeOperationWithDelegationToSuper(superType, name, parameters, comment, exceptions, returntyp,
					modifiers, visibility, genJavaOperation.getGenerics());
	}

	private GenJavaOperation makeOperationWithDelegationToSuper(
			final GenUserClass superType, final String name,
			final List<GenParameter> parameters, final GenComment comment,
			final Collection<GenException> exceptions,
			final GenTypeReference returntyp,
			final Collection<GenOperationModifier> modifiers,
			final GenVisibility visibility, final List<Generic> generics) {
		
		final String superTypeName = superType.getFullyQualifiedTypeName();
		
		// Void is recognised only by the fully qualified name "void"; every other return type gets
		// a return statement.
		final boolean isVoid = returntyp.getFullyQualifiedName().equals("void");
		final String returnString = isVoid ? "" : "return ";
		
		// The body casts the entry of $generatedObjects stored under the super type's qualified
		// name and calls the same operation on it. Example for super "x.B", operation "f",
		// parameters a, b: "return ((x.B)this.$generatedObjects.get(new
		// de.raldatia.wtf.context.model.Str("x.B"))).f(a, b);". The subclass must therefore provide
		// $generatedObjects.
		final String methodBody = returnString+"(("+superTypeName+")this.$generatedObjects.get(new de.raldatia.wtf.context.model.Str(\""+superTypeName+"\")))."+name+"("+generateParameterNamesList(parameters)+");";	
		
		// The body is kept as source text in a fully parsed state, which is the state the getter
		// visitors below require when this operation is read again later.
		final GenFullParsedOperationState state = GenFullParsedOperationState.create(comment, exceptions, returntyp, modifiers, visibility, methodBody);
		
		final GenJavaOperation operation = GenJavaOperation.create(name, parameters, state);
		
		// Copies the source operation's generic type parameters so the generated method declares
		// the same ones.
		operation.getGenerics().addAll(generics);
		
		return operation;
		
	}

	/**
	 * Joins parameter names with ", ". For names a and b the builder holds ", a, b", and removing
	 * the first ", " gives "a, b". No parameters give an empty string.
	 */
	private String generateParameterNamesList(final List<GenParameter> parameters) {
		final StringBuilder parameterStringBuilder = new StringBuilder();
		
		for (final GenParameter p : parameters) {
			
			parameterStringBuilder.append(", ");
			parameterStringBuilder.append(p.getName());
			
		}
		
		String parameterNamesList = parameterStringBuilder.toString();
		if (parameterNamesList.length() > 0) {
			parameterNamesList = parameterNamesList.replaceFirst(", ", ""); //Cut off leading comma
		}
		return parameterNamesList;
	}

	/**
	 * Copies the source operation's parts, with the modifiers in a fresh Vector, and builds a stub
	 * operation from them.
	 */
	private GenJavaOperation makeConcreteOperationEmpty(final GenJavaOperation genJavaOperation) throws TaskException {
		
		final String name = genJavaOperation.getName();
		final List<GenParameter> parameters = genJavaOperation.getParameters();
		final GenComment comment = getComment(genJavaOperation);
		final Collection<GenException> exceptions = getExceptions(genJavaOperation);
		final GenTypeReference returntyp = getReturnType(genJavaOperation);
		final Collection<GenOperationModifier> modifiers = new Vector<GenOperationModifier>();
		modifiers.addAll(getModifiers(genJavaOperation));
		final GenVisibility visibility = getVisibility(genJavaOperation);
		
		return makeConcreteOperationEmpty(name, parameters, comment, exceptions, returntyp, modifiers, visibility, genJavaOperation.getGenerics());
	}

	private GenJavaOperation makeConcreteOperationEmpty(
			final String name, final List<GenParameter> parameters,
			final GenComment comment, final Collection<GenException> exceptions,
			final GenTypeReference returntyp,
			final Collection<GenOperationModifier> modifiers,
			final GenVisibility visibility, final List<Generic> generics) {
		
		String methodBody = "";
		
		// accept gets a real body calling visitor.handle(this), which relies on the operation
		// having a parameter named visitor.
		if (name.equals("accept")) {
			methodBody = "visitor.handle(this);";
		}else {
			methodBody = "//TODO implement operation "+name+(returntyp.getFullyQualifiedName().equals("void") ? "" : "\n\t\treturn null;");
		}
		
		final GenFullParsedOperationState state = GenFullParsedOperationState.create(comment, exceptions, returntyp, modifiers, visibility, methodBody);

		final GenJavaOperation operation = GenJavaOperation.create(name, parameters, state);
		
		operation.getGenerics().addAll(generics);
		
		return operation;
	}
	
	/**
	 * Copies the source operation's parts, with the modifiers in a fresh Vector, before building
	 * the $getThis() forward.
	 */
	private GenJavaOperation makeAbstractOperation(
			final GenJavaOperation genJavaOperation) throws TaskException {
		
			final String name = genJavaOperation.getName();
			final List<GenParameter> parameters = genJavaOperation.getParameters();
			final GenComment comment = getComment(genJavaOperation);
			final Collection<GenException> exceptions = getExceptions(genJavaOperation);
			final GenTypeReference returntyp = getReturnType(genJavaOperation);
			final Collection<GenOperationModifier> modifiers = new Vector<GenOperationModifier>();
			modifiers.addAll(getModifiers(genJavaOperation));
			final GenVisibility visibility = getVisibility(genJavaOperation);
			
			return makeAbstractOperation(name, parameters, comment, exceptions, returntyp, modifiers, visibility, genJavaOperation.getGenerics());
		}

		/**
		 * The check against this stops a self-forward: if $getThis() were the object itself, the
		 * call would re-enter this same method, so an Error is thrown instead.
		 */
		private GenJavaOperation makeAbstractOperation(
				final String name, final List<GenParameter> parameters,
				final GenComment comment, final Collection<GenException> exceptions,
				final GenTypeReference returntyp,
				final Collection<GenOperationModifier> modifiers,
				final GenVisibility visibility, final List<Generic> generics) {
			
			/*
			 * Body is:
			 * if(this.$getThis()==this)throw new Error();
			 * return this.$getThis().n(...);
			 */
			
			final String methodBody = "if(this.$getThis()==this)throw new Error();\n\t\t"+(returntyp.getFullyQualifiedName().equals("void") ? "" : "return ")+"this.$getThis()."+name+"("+generateParameterNamesList(parameters)+");";
			
			final GenFullParsedOperationState state = GenFullParsedOperationState.create(comment, exceptions, returntyp, modifiers, visibility, methodBody);
			
			final GenJavaOperation operation = GenJavaOperation.create(name, parameters, state);
			
			operation.getGenerics().addAll(generics);
			
			return operation;
			
		}

	/**
	 * A class counts as an inheritance root when its implement list contains the generated type
	 * for the model's Anything type; the lookup may throw GenTypeNotReferencedException.
	 */
	private boolean isInterfaceInheritanceRoot(
			GenInterfaceWithClassImplClass checkInterface) throws GenTypeNotReferencedException {
		
		return checkInterface.getImplement().contains(generatorModel.getGenTypeForType(getModel().getAnything()));
	}

	@Override
	public void handleGroup(Group g) throws TaskException {
		// No implementation needed
	}

	@Override
	public void handleAttribute(Attribute a, ClassType owner)
			throws TaskException {
		// No implementation needed
	}

	@Override
	public void handleConstructorOrOperation(ConstructorOrOperation coo,
			ClassType owner) throws TaskException {
		// No implementation needed
	}

	@Override
	public void finalizeTask() throws TaskException {
		// No implementation needed
	}

	@Override
	public void beginTask() throws TaskException {
		// No implementation needed
	}
	
	/**
	 * The getters below share one pattern: only a GenFullParsedOperationState carries these
	 * details, and a GenSimpleOperationState makes the read fail with TaskException, which aborts
	 * the calling transformation.
	 */
	private GenVisibility getVisibility(final GenJavaOperation genJavaOperation) throws TaskException {
		return genJavaOperation.getState().accept(new GenOperationStateVisitorReturnException<GenVisibility,TaskException>() {
			@Override
			public GenVisibility handle(GenSimpleOperationState s)
					throws TaskException {
				throw new TaskException("Wrong state for operation");
			}

			@Override
			public GenVisibility handle(GenFullParsedOperationState s) {
				return s.getVisibility();
			}
		});
	}
	
	/**
	 * addDelegationsInSubClass removes ABSTRACT from the collection returned here for the
	 * operation it has just built.
	 */
	private Collection<GenOperationModifier> getModifiers(final GenJavaOperation genJavaOperation) throws TaskException {
		return genJavaOperation.getState().accept(new GenOperationStateVisitorReturnException<Collection<GenOperationModifier>,TaskException>() {
			@Override
			public Collection<GenOperationModifier> handle(GenSimpleOperationState s)
					throws TaskException {
				throw new TaskException("Wrong state for operation");
			}

			@Override
			public Collection<GenOperationModifier> handle(GenFullParsedOperationState s) {
				return s.getModifiers();
			}
		});
	}
	
	private GenTypeReference getReturnType(final GenJavaOperation genJavaOperation) throws TaskException {
		return genJavaOperation.getState().accept(new GenOperationStateVisitorReturnException<GenTypeReference,TaskException>() {
			@Override
			public GenTypeReference handle(GenSimpleOperationState s)
					throws TaskException {
				throw new TaskException("Wrong state for operation");
			}

			@Override
			public GenTypeReference handle(GenFullParsedOperationState s) {
				return s.getReturntyp();
			}
		});
	}
	
	private GenComment getComment(final GenJavaOperation genJavaOperation) throws TaskException {
		return genJavaOperation.getState().accept(new GenOperationStateVisitorReturnException<GenComment,TaskException>() {
			@Override
			public GenComment handle(GenSimpleOperationState s)
					throws TaskException {
				throw new TaskException("Wrong state for operation");
			}

			@Override
			public GenComment handle(GenFullParsedOperationState s) {
				return s.getComment();
			}
		});
	}
	
	private Collection<GenException> getExceptions(final GenJavaOperation genJavaOperation) throws TaskException {
		return genJavaOperation.getState().accept(new GenOperationStateVisitorReturnException<Collection<GenException>,TaskException>() {
			@Override
			public Collection<GenException> handle(GenSimpleOperationState s)
					throws TaskException {
				throw new TaskException("Wrong state for operation");
			}

			@Override
			public Collection<GenException> handle(GenFullParsedOperationState s) {
				return s.getExceptions();
			}
		});
	}

}
