/*
 * Fills the generator model's Java classes with fields, operations and constructors, working one
 * model type at a time after the type transformer it depends on. For a class type, each attribute
 * and operation is converted and placed on the matching generated class, and a load constructor is
 * added to the concrete class behind it. For a product type, the prototype gets fields and an
 * all-fields constructor, while other products get getters and setters over positional fields. A
 * symmetric attribute modifier creates, or reuses, an access class for the pair of classes
 * involved. That access class gets a singleton instance, per-class maps, registerSetter,
 * set/add/remove methods and an inverse getter, and a single shared Setter interface is created on
 * first need. All lookups and additions go through the one generator model held by the instance.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.ast.AttributeModifierFindable;
import de.raldatia.wtf.common.ast.AttributeModifierMutable;
import de.raldatia.wtf.common.ast.AttributeModifierPrior;
import de.raldatia.wtf.common.ast.AttributeModifierSymmetric;
import de.raldatia.wtf.common.ast.AttributeModifierTransient;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.OperationModifier;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.AttributModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.OperationModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenAttributeModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaException;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaUtilCollection;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenType;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.java.generatorModel.GenVoidType;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.generatorModel.Generic;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.transformer.exception.GenTypeNotReferencedException;
import de.raldatia.wtf.generator.transformer.exception.NoAttributeAllowedInInterface;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Instances are built only through create, which wires the dependency on the type transformer
 * before any type is handled.
 */
public final class OperationAttributeTransformer extends SimpleWalkerTaskForTypes
{
	/**
	 * The model that maps AST types and classes to generated types; every method here both reads
	 * from it and adds to the classes it holds.
	 */
	private final GeneratorModel generatorModel;

	/**
	 * Placeholder body of each generated operation; handleOperation appends a "return null;" line
	 * when the return type is not void.
	 */
	private static final String DEFAULT_METHOD = "//TODO implement";
	/**
	 * Name of the single parameter of the load constructor built in createLoadConstructor; its
	 * generated body passes this name on to super.
	 */
	public static final String LOAD_CONSTRUCTOR_PARAM_NAME = "userObject";
	/**
	 * Fully qualified type of the load constructor parameter, wrapped as an external class rather
	 * than a generated one.
	 */
	public static final String LOAD_CONSTRUCTOR_PARAM_TYPE = "de.raldatia.wtf.persistence.meta.UserObject";
	/**
	 * Body of the load constructor; it compiles only if the superclass accepts a UserObject, which
	 * is why createLoadConstructor checks the runtime superclass first.
	 */
	private static final String DEFAULT_LOAD_CONSTRUCTOR = "super(userObject);";
	private static final String DEFAULT_OPERATION_COMMENT = "/** \n \t * TODO Comment Op \n\t */";
	private static final String DEFAULT_LOAD_CONSTRUCTOR_COMMENT = "/** \n \t * Loads object from database.\n \t * @param userObject The underlying user object.\n\t */";
	/**
	 * Fragments for assembling generated statements: handleProductAttributes joins them with no
	 * spaces ("this.a=a;"), while the getter/setter and map initialisation code puts spaces around
	 * the equals sign.
	 */
	private static final char JAVA_LINE_END = ';';
	private static final String DEFAULT_PRODUCT_CONSTRUCTOR_COMMENT = "Create a anonym product.";
	private static final String EQUAL_SYMBOL = "=";
	private static final String THIS_POINT = "this.";
	private static final String TAB = "\t";
	private static final String NEW_LINE = "\n";


	/**
	 * Registers typeTransformer as a dependency of this task; a cycle is printed and turned into
	 * an Error, so construction fails outright instead of yielding a task with no dependency.
	 */
	private OperationAttributeTransformer(Model model, TaskExecutor taskmanager, GeneratorModel generatorModel, TypeTransformer typeTransformer) {
		super(model, taskmanager, true);
		this.generatorModel = generatorModel;
		try {
			this.addDependency(typeTransformer);
		} catch (CyclicDependencyException e) {
			// cyclic exceptions
			e.printStackTrace();
			throw new Error("Dependency tasks are cyclic in OperationAttributeTransformer.");
		}

	}
	
	/**
	 * Sole public way to build the task, since the constructor is private.
	 */
	public static OperationAttributeTransformer create(Model model, TaskExecutor taskmanager, GeneratorModel generatorModel, TypeTransformer typeTransformer) {
		return new OperationAttributeTransformer(model, taskmanager, generatorModel, typeTransformer);
	}

	public GeneratorModel getGeneratorModel() {
		return this.generatorModel;
	}

	/**
	 * Dispatches on the kind of type; only class types and product types produce output, while
	 * base, sum, map, list, thrown and proxy types are passed over.
	 */
	@Override
	public void handleType(Type type) throws TaskException {
		type.accept(new TypeVisitorException<TaskException>() {
			@Override
			public void handle(AtomicType atomicType) throws TaskException {
				atomicType.accept(new AtomicTypeVisitorException<TaskException>() {
					@Override
					public void handle(BaseType baseType) {
					}

					@Override
					public void handle(ClassType clazz) throws TaskException {
						// handle attributes
						Iterator<Attribute> it = clazz.getAttributes().iterator();
						while (it.hasNext()) {
							Attribute current = it.next();
							OperationAttributeTransformer.this.handleAttribute(current, clazz);
						}
						// handle operation
						Iterator<Operation> operationIt = clazz.getOperations().iterator();
						while (operationIt.hasNext()) {
							Operation current = operationIt.next();
							OperationAttributeTransformer.this.handleOperation(current, clazz);
						}

						// Once the members are in place, the load constructor goes on the concrete
						// class: the class itself, the implementor of an interface with
						// implementation, or the implementor of a primitive class; simple and
						// external interfaces get none.
						GenClass genOwner = OperationAttributeTransformer.this.getGeneratorModel().getClassMapping().get(clazz);
						genOwner.accept(new GenClassVisitorException<TaskException>() {
							@Override
							public void handle(GenClassClass classClass) throws TaskException {
								OperationAttributeTransformer.this.createLoadConstructor(classClass);
							}

							@Override
							public void handle(GenInterfaceClass interfaceClass) throws TaskException {
								interfaceClass.accept(new GenInterfaceClassVisitorException<TaskException>() {
									@Override
									public void handle(GenSimpleInterfaceClass simpleInterface) throws TaskException {
									}

									@Override
									public void handle(GenInterfaceWithClassImplClass interfaceWithImplClass) throws TaskException {
										OperationAttributeTransformer.this.createLoadConstructor(interfaceWithImplClass.getImplementor());
									}

									@Override
									public void handle(GenExternalInterfaceClass iface) throws TaskException {
									}
								});
							}

							@Override
							public void handle(GenPrimitiveClass primitiveClass) throws TaskException {
								OperationAttributeTransformer.this.createLoadConstructor(primitiveClass.getImplementor());
							}
						});
					}

				});
			}

			@Override
			public void handle(CompositeType compositeType) throws TaskException {
				compositeType.accept(new CompositeTypeVisitorException<TaskException>() {

					@Override
					public void handle(SumType sum) {
					}

					@Override
					public void handle(ProductType product) throws TaskException {
						// The cast assumes the generated type of every product is a GenClassClass;
						// any other kind would fail here with a ClassCastException.
						GenClassClass prod = (GenClassClass) OperationAttributeTransformer.this.getGeneratorModel().getGenTypeForType(product);
						// A product equal to its abstract prototype gets fields plus an all-fields
						// constructor; any other product gets get/set methods over positional
						// fields. Either kind then gets a load-constructor attempt.
						if (product.equals(product.getAbstractPrototype())) {
							OperationAttributeTransformer.this.handleProductAttributes(product, prod);
						} else {
							OperationAttributeTransformer.this.generateProductsGettersAndSetters(product, prod);
						}
						OperationAttributeTransformer.this.createLoadConstructor(prod);
					}

					@Override
					public void handle(MapType map) {
					}

					@Override
					public void handle(ListType list) {
					}

					@Override
					public void handle(ThrownType thrownType) {
					}

				});
			}

			@Override
			public void handle(TypeProxy typeProxy) throws TaskException {
			}
		});

	}

	/**
	 * Adds a public one-parameter constructor taking the UserObject, but only when the class's
	 * runtime superclass is one of the two singletons that accept it; any other superclass leaves
	 * the class untouched.
	 */
	private void createLoadConstructor(GenClassClass classClass) {
		// Only AnyType and the exception layer take a UserObject; a service gets no load
		// constructor.
		GenClassClass runtimeSuperclass = UtilTransformer.getRuntimeSuperclass(classClass);
		// Reference comparison against the singleton instances, so only those exact objects
		// qualify.
		if (runtimeSuperclass != GenAnyType.getInstance() && runtimeSuperclass != GenJavaException.getInstance()) {
			return;
		}
		GenComment comment = GenComment.create(DEFAULT_LOAD_CONSTRUCTOR_COMMENT);
		List<GenParameter> parameters = new Vector<GenParameter>();
		parameters.add(GenParameter.create(LOAD_CONSTRUCTOR_PARAM_NAME, GenExternalClassClass.getInstance(LOAD_CONSTRUCTOR_PARAM_TYPE)));
		// Built with create, using an empty name and the class itself as the return type, with no
		// exceptions or modifiers; each call adds another constructor.
		classClass.addConstructor(GenJavaOperation.create("", GenVisibility.PUBLIC, parameters, new Vector<GenException>(), DEFAULT_LOAD_CONSTRUCTOR,
				classClass, new Vector<GenOperationModifier>(), comment));

	}
	
	/**
	 * No setup is needed; all work happens per type in handleType.
	 */
	@Override
	public void beginTask() throws TaskException {
	}

	/**
	 * Nothing is collected across types, so there is nothing to flush at the end.
	 */
	@Override
	public void finalizeTask() throws TaskException {
	}

	/**
	 * Creates a {@link GenJavaAttribute} for the given Attribute.
	 * @param attribute A WTf attribute.
	 * @param owner The owning class.
	 * @throws TaskException 
	 */
	public void handleAttribute(Attribute attribute, ClassType owner) throws TaskException {
		//handle attributs (name, visibility, finalness and typr)
		String name = attribute.getName();
		// The attribute's AST type is mapped to its generated type through the generator model, so
		// the type transformer's output must already cover it.
		GenType attrType = this.getGeneratorModel().getGenTypeForType(attribute.getAttrType());
		Collection<GenAttributeModifier> modifiers = handleAttributModifier(attribute, owner);
		// Every generated attribute is private; the visitor below then decides where it is stored,
		// or whether it is rejected.
		GenJavaAttribute result = GenJavaAttribute.create(name, GenVisibility.PRIVATE, attrType, modifiers);
		//add to gen class
		this.getGeneratorModel().getClassMapping().get(owner).accept(new HandleAttributeGetOwnerGenClassVisitorException(result, attribute));
	}

	/**
	 * Places an already built attribute on a generated class. Class classes store it directly, an
	 * interface with an implementation forwards it to its class representation, and simple or
	 * external interfaces throw NoAttributeAllowedInInterface. Primitive classes drop it without
	 * any error.
	 */
	private final class HandleAttributeGetOwnerGenClassVisitorException implements GenClassVisitorException<TaskException> {
		private final GenJavaAttribute result;
		private final Attribute attribute;

		private HandleAttributeGetOwnerGenClassVisitorException(GenJavaAttribute result, Attribute attribute) {
			super();
			this.result = result;
			this.attribute = attribute;
		}

		/**
		 * Appends straight to the class's attribute list, so attributes appear in the order
		 * handleType visits them.
		 */
		public void handle(GenClassClass classClass) throws TaskException {
			classClass.getAttributes().add(this.result);
		}

		public void handle(GenInterfaceClass interfaceClass) throws TaskException {
			interfaceClass.accept(new GenInterfaceClassVisitorException<TaskException>() {
				@Override
				public void handle(GenSimpleInterfaceClass simpleInterface) throws TaskException {
					// Interfaces cannot hold fields, so an attribute on a plain interface stops
					// the task with this exception.
					throw NoAttributeAllowedInInterface.create();
				}

				@Override
				public void handle(GenInterfaceWithClassImplClass interfaceWithImplClass) throws TaskException {
					//recursiv implemintierung.
					HandleAttributeGetOwnerGenClassVisitorException.this.handle(interfaceWithImplClass.getClassRepresentation());
				}

				@Override
				public void handle(GenExternalInterfaceClass iface) throws TaskException {
					throw NoAttributeAllowedInInterface.create();
				}
			});
		}

		/**
		 * The attribute is discarded here, so nothing on a primitive class records it.
		 */
		public void handle(GenPrimitiveClass primitiveClass) throws NoAttributeAllowedInInterface {
			// nothing ToDo for primitive types
		}

	}

	/**
	 * Reads all {@link AttributeModifier} and converts them to {@link GenAttributeModifier}
	 * @param attribute The currently handled AstAttribute.
	 * @param owner The Owning Class.
	 * @return All Modifier for the AstAttribute.
	 */
	private Vector<GenAttributeModifier> handleAttributModifier(final Attribute attribute, final ClassType owner) {
		// Starts with FINAL, so an attribute is final unless a mutable modifier removes it while
		// the loop runs.
		final Vector<GenAttributeModifier> modifier = new Vector<GenAttributeModifier>();
		final GenAttributeModifier attr = GenAttributeModifier.FINAL;
		modifier.add(GenAttributeModifier.FINAL);
		Iterator<AttributeModifier> iterator = attribute.getModifiers().iterator();
		while (iterator.hasNext()) {
			AttributeModifier current = iterator.next();
			// The boolean each handler returns is ignored by this loop; the handlers act only
			// through side effects on the modifier vector or the model.
			current.accept(new AttributModifierVisitor(){

				public boolean handle(AttributeModifierMutable mutable) {
					// Removes the single FINAL entry; a second mutable modifier finds nothing left
					// to remove.
					return modifier.remove(attr);
				}

				public boolean handle(AttributeModifierFindable findable) {
					return true;
				}

				public boolean handle(AttributeModifierTransient transientModifier) {
					// Each transient modifier adds one TRANSIENT entry, so two transient modifiers
					// yield two entries.
					return modifier.add(GenAttributeModifier.TRANSIENT);
				}

				public boolean handle(AttributeModifierPrior prior) {
					//nothing to do.
					return true;
				}

				public boolean handle(AttributeModifierSymmetric symmetric) {
					// Builds or extends the symmetric access class for this attribute as a side
					// effect; it adds nothing to the modifier vector.
					return OperationAttributeTransformer.this.handleSymmetricAttributeModifier(attribute, symmetric, owner);
				}
				
			});
		}
		// Removes the first FINAL left in the vector, if any. For example, a lone transient
		// modifier goes from [FINAL, TRANSIENT] to [TRANSIENT], and no modifiers gives an empty
		// result.
		modifier.remove(attr);
		return modifier;
	}

	/**
	 * Handles the {@link AttributeModifierSymmetric} type.
	 * @param attribute The currentle handled attribute.
	 * @param modifier The symmetric modifier
	 * @return Always returns false.
	 */
	private boolean handleSymmetricAttributeModifier(Attribute attribute, AttributeModifierSymmetric modifier, ClassType owner) {
		// Finds every class reachable through the attribute's type and adds an inverse getter for
		// each; only getTargetClasses throws GenTypeNotReferencedException, so on failure no
		// getter is added.
		try {
			Vector<ClassType> targetClasses = getTargetClasses(attribute.getAttrType());
			for (ClassType targetClass : targetClasses) {
				addInverseGetterTo(attribute, targetClass, modifier, owner);
			}
		} catch (GenTypeNotReferencedException e) {
			// The exception is printed and swallowed, so the rest of the attribute conversion goes
			// on.
			e.printStackTrace();
		}
		// The result is constant; the modifier loop that calls this ignores it anyway.
		return false;
	}

	/**
	 * Adds a "inverse" Getter for an Attribute ({e.g. "car"), which type is a ClassType, to the class ("Person") that is
	 * a Generic Argument in the Attribute Type.
	 * 
	 * @param attribute
	 * @param targetClass
	 * @param modifier
	 * @param owner
	 */
	private void addInverseGetterTo(Attribute attribute, ClassType targetClass, AttributeModifierSymmetric modifier, ClassType owner) {
		//TODO Code für Methoden ersetzen
		GenClass symmetricRelationAccessClass = getSymmetricRelationAccessClassOfClass(owner, targetClass, attribute);
		// Lower-cased last name of the target, e.g. "Person" becomes "person"; it serves both as
		// the inverse getter's parameter name and as the argument in its generated body.
		String targetClassName = targetClass.getName().getLastAddedName().toString().toLowerCase();
		// The inverse getter takes its name from the symmetric modifier's identifier token, not
		// from the attribute.
		String inverseGetterIdentifier = modifier.getIdentifierToken().getIdentifier();
		String targetString = "target";
		String ownerString = "owner";
		GenType returnType;
		String superMethodName;
		Boolean isStarAssociation;
		//TODO refactor this ...
		if (attribute.getAttrType() instanceof CompositeType) {
			// if the type of the attribute that has a symmetric Modifier is m:n the inverse getter must itself return a
			// collection.
			returnType = GenJavaUtilCollection.create(this.getGeneratorModel().getJavaClassForWTFClass(owner));
			// A composite attribute type counts as many-valued: the inverse getter returns a
			// collection of the owner and delegates to inverseGetCollection.
			superMethodName = "inverseGetCollection";
			isStarAssociation = true;
		} else {
			// A single-valued attribute returns the owner's implementor class directly.
			returnType = this.getGeneratorModel().getJavaClassForWTFClass(owner).getImplementor();
			//TODO Damit mal die Präzendenz mit den impliziten Typecasts klar wird.
			superMethodName= "<"+returnType.getFullyQualifiedTypeNameWithGenericArguments()+">"+"inverseGet";
			// In the generated call, the explicit type argument comes before inverseGet, giving
			// text like "<pkg.Person>inverseGet".
			isStarAssociation = false;
		}
		// A single link gets one set method on the access class; a many-valued link gets both add
		// and remove methods instead.
		if(isStarAssociation==false){
			//1 link
			Vector<GenParameter> parameters = new Vector<GenParameter>();
			GenParameter ownerParameter = GenParameter.create(ownerString, this.getGeneratorModel().getJavaClassForWTFClass(owner));
			GenParameter targetParameter = GenParameter.create(targetString, this.getGeneratorModel().getJavaClassForWTFClass(targetClass));
			parameters.add(ownerParameter);
			parameters.add(targetParameter);
			// Each of these generated bodies is only a placeholder comment.
			String methodContent = "//TODO methodContent wird noch implementiert";
			// The attribute name is appended as is, so attribute "car" gives "setcar" with owner
			// and target parameters.
			GenJavaOperation setMethod = GenJavaOperation.create("set" + attribute.getName(), GenVisibility.PUBLIC, parameters, new Vector<GenException>(), methodContent, GenVoidType.getInstance(), new Vector<GenOperationModifier>(), GenComment.create(""));
			symmetricRelationAccessClass.addOperation(setMethod);
		} else {
			//adds an method to the symmetricRelationAccessClass that adds an target to an owner.
			Vector<GenParameter> addParameters = new Vector<GenParameter>();
			GenParameter addOwnerParameter = GenParameter.create(ownerString, this.getGeneratorModel().getJavaClassForWTFClass(owner));
			GenParameter addTargetParameter = GenParameter.create(targetString, this.getGeneratorModel().getJavaClassForWTFClass(targetClass));
			addParameters.add(addOwnerParameter);
			addParameters.add(addTargetParameter);
			String methodContentAdd = "//TODO methodContent wird noch implementiert.";
			GenJavaOperation addMethod = GenJavaOperation.create("add" + attribute.getName(), GenVisibility.PUBLIC, addParameters, new Vector<GenException>(), methodContentAdd, GenVoidType.getInstance(), new Vector<GenOperationModifier>(), GenComment.create(""));
			//adds an method to the symmetricRelationAccessClass that removes an target to an owner.
			Vector<GenParameter> removeParameters = new Vector<GenParameter>();
			GenParameter removeOwnerParameter = GenParameter.create(ownerString, this.getGeneratorModel().getJavaClassForWTFClass(owner));
			GenParameter removeTargetParameter = GenParameter.create(targetString, this.getGeneratorModel().getJavaClassForWTFClass(targetClass));
			removeParameters.add(removeOwnerParameter);
			removeParameters.add(removeTargetParameter);
			String methodContentRemove = "//methodContent wird noch implementiert.";
			GenJavaOperation removeMethod = GenJavaOperation.create("remove" + attribute.getName(), GenVisibility.PUBLIC, removeParameters, new Vector<GenException>(), methodContentRemove, GenVoidType.getInstance(), new Vector<GenOperationModifier>(), GenComment.create(""));
			//adds both methods to the handled class.
			symmetricRelationAccessClass.addOperation(removeMethod);
			// The remove method is added before the add method, which fixes their order in the
			// access class.
			symmetricRelationAccessClass.addOperation(addMethod);
		}			
		// Every '>' in the owner's full name becomes '.', e.g. owner "pkg>Person" and attribute
		// "car" give "generated.model.pkg.Person.car".
		String associationName = "generated.model." + owner.getName().toString().replace('>', '.') + "." + attribute.getName();
		// e.g. for the many-valued case: return this.inverseGetCollection(person,
		// "generated.model.pkg.Person.car");.
		String methodContent = "return this." + superMethodName +"(" + targetClassName + ", " + "\"" + associationName + "\");";
		// Created with no parameters; the single target parameter is appended below, once the
		// target's implementor class is known.
		GenJavaOperation inverseGetter = GenJavaOperation.create(inverseGetterIdentifier, GenVisibility.PUBLIC, new Vector<GenParameter>(), new Vector<GenException>(), methodContent, returnType, new Vector<GenOperationModifier>(), GenComment.create(""));
		GenClass genClass = this.getGeneratorModel().getJavaClassForWTFClass(targetClass);
		GenClassClass genClassClass = genClass.getImplementor();
		GenParameter newParam = GenParameter.create(targetClassName, genClassClass);
		// The parameter's name matches the variable used in the generated body, so the body refers
		// to this parameter.
		inverseGetter.getParameters().add(newParam);
		// The inverse getter is placed on the shared access class, not on the target class itself.
		symmetricRelationAccessClass.addOperation(inverseGetter);
	}
	
	/**
	 * Get all Class instances ([e.g. "Person")] that are generic arguments of the attribute type (["VEHICLE]<PERSON>").
	 * For a SumType for example this would be all Summand Types.
	 * 
	 * @param attrTypeOccurance
	 * @return
	 * @throws GenTypeNotReferencedException
	 */
	private Vector<ClassType> getTargetClasses(Type attrTypeOccurance) throws GenTypeNotReferencedException {
		// Accumulates the results of the recursive calls below without removing duplicates; a
		// product of two Person elements yields Person twice, and so two inverse getters.
		final Vector<ClassType> targetTypes = new Vector<ClassType>();
		// Proxies are resolved first, so the TypeProxy branch below is reached only if the
		// resolved type is still a proxy.
		Type attributeType = UtilTransformer.getTypeProxyFreePrototype(attrTypeOccurance);
		attributeType.accept(new TypeVisitorException<GenTypeNotReferencedException>() {
			@Override
			public void handle(AtomicType atomicType) throws GenTypeNotReferencedException {
				atomicType.accept(new AtomicTypeVisitorException<GenTypeNotReferencedException>() {
					@Override
					public void handle(BaseType baseType) throws GenTypeNotReferencedException {
					}
					
					@Override
					public void handle(ClassType clazz) throws GenTypeNotReferencedException {
						targetTypes.add(clazz);
					}
				});
			}
				
			@Override
			public void handle(CompositeType compositeType) throws GenTypeNotReferencedException {
				compositeType.accept(new CompositeTypeVisitorException<GenTypeNotReferencedException>() {
					@Override
					public void handle(MapType map) throws GenTypeNotReferencedException {
						// Only the type returned by getOf is followed for a map.
						targetTypes.addAll(OperationAttributeTransformer.this.getTargetClasses(map.getOf()));
					}
					
					@Override
					public void handle(ListType list) throws GenTypeNotReferencedException {
						targetTypes.addAll(OperationAttributeTransformer.this.getTargetClasses(list.getOf()));
					}
					
					@Override
					public void handle(ProductType product) throws GenTypeNotReferencedException {
						for (ProductElementType factorTypeOccurance : product.getElements()) {
							// Each product element contributes its own classes, in element order.
							targetTypes.addAll(OperationAttributeTransformer.this.getTargetClasses(factorTypeOccurance.getType()));
						}
					}
					
					@Override
					public void handle(SumType sum) throws GenTypeNotReferencedException {
						for (Type summandTypeOccurance : sum.getElements()) {
							// Each summand contributes its classes, so a sum of Car and Person
							// yields both.
							targetTypes.addAll(OperationAttributeTransformer.this.getTargetClasses(summandTypeOccurance));
						}
					}
					
					@Override
					public void handle(ThrownType thrownType) throws GenTypeNotReferencedException {
					}
				});
			}
			
			@Override
			public void handle(TypeProxy typeProxy) throws GenTypeNotReferencedException {
			}
		});
		// Base, thrown and proxy types contribute nothing, so an attribute of a base type returns
		// an empty vector and gets no inverse getter.
		return targetTypes;
		
	}

	/**
	 * This method ensures that there exists a symmetricRelationAccessClass between two classes. If there exists one, this method returns it. If this method
	 * does not exists, it is generated and returned.
	 * 
	 * @param ownerClass A class that has an attribute with an symmetric modifier.
	 * @param targetClass The class where a inverse getter should be added to, to access the owner.
	 * @param attribute the attribute that has a symmetric modifier and whose type has targetClass as an generic argument.
	 * @return A symmetric RelationAccessClass for two classes.
	 */
	private GenClass getSymmetricRelationAccessClassOfClass(ClassType ownerClass, ClassType targetClass, Attribute attribute) {
		// get name of the symmetric RelationAccess Class by comparing the names of the two classes and sorting them alphabetically.
		String ownerClassName = ownerClass.getName().getLastAddedName() + "";
		// Only the last name segment is used, so classes with the same simple name in different
		// packages would share one access class name.
		String targetClassName = targetClass.getName().getLastAddedName() + "";
		String[] strings = { ownerClassName, targetClassName };
		// Sorting makes the name independent of direction: owner Person with target Car, or the
		// reverse, both give "Car_PersonSymmetricRelationAccess".
		Arrays.sort(strings);
		String symmetricRelationAccessName = strings[0] + "_" + strings[1] + "SymmetricRelationAccess";
		// compare with every already exisitenC gen class, if there exists the symmetricRealtionAccessClass
		for (GenClass knownClass : this.getGeneratorModel().getClasses()) {
			// An existing class with that name is returned unchanged, so a second symmetric
			// attribute between the same pair adds no new maps, registerSetter methods or
			// constructor.
			if (knownClass.getName().equals(symmetricRelationAccessName)) {
				return knownClass;
			}
		}
		// add classes method to get a instance
		GenPackage superClassPackage = GenUnqualifiedPackage.create("de");
		// The superclass lives in de.raldatia.wtf.context.model and is built afresh on each
		// creation; it is not added to the generator model.
		superClassPackage = superClassPackage.addName("raldatia");
		superClassPackage = superClassPackage.addName("wtf");
		superClassPackage = superClassPackage.addName("context");
		superClassPackage = superClassPackage.addName("model");
		GenUserClass symmetricRelationAccessSuperClass = GenUserClass.create("SymmetricRelationAccess", new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(),
				new Vector<>(), null, superClassPackage, GenComment.createFromPlainText("", false), "");
		
		
		// Access classes and the shared Setter interface both go into generated.symmetry, so the
		// bare "Setter" used in map types and parameters resolves without an import.
		GenPackage classPackage = GenUnqualifiedPackage.create("generated");
		classPackage = classPackage.addName("symmetry");
		GenUserClass symmetricRelationAccessClass = GenUserClass.create(symmetricRelationAccessName, new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(),
				new Vector<>(), symmetricRelationAccessSuperClass, classPackage, GenComment.createFromPlainText("", false), "");
		// add a instance attribute
		Vector<GenAttributeModifier> instanceAttributeModifiers = new Vector<GenAttributeModifier>();
		// A static field holding the single instance returned by getInstance.
		instanceAttributeModifiers.add(GenAttributeModifier.STATIC);
		GenJavaAttribute instanceAttribute = GenJavaAttribute.create("instance", GenVisibility.PRIVATE, symmetricRelationAccessClass, instanceAttributeModifiers);
		
		//TODO Vererbung einbinden, als Super Klasse SymmetricRelationAccess. Aber: Ich will dann eine Instanz auf die "Untere Klasse haben", um
		//das mit der Typsicherheit hinzukriegen. 
		
		Vector<GenOperationModifier> getInstanceModifiers = new Vector<GenOperationModifier>();
		getInstanceModifiers.add(GenOperationModifier.STATIC);
		// Lazy singleton: the first call constructs the instance, and later calls return the same
		// one.
		GenJavaOperation getInstanceOperation = GenJavaOperation.create("getInstance", GenVisibility.PUBLIC, new Vector<GenParameter>(), new Vector<GenException>(), "if(instance == null) instance = new " + symmetricRelationAccessName
				+ "(); return instance;", symmetricRelationAccessClass, getInstanceModifiers, GenComment.create(""));
		// add n setter methods if the two classess are unequal
		Vector<String> mapLst = new Vector<String>();
		// Full names are compared here. For a self-association such as Person to Person, only one
		// map and one registerSetter are generated.
		if (ownerClass.getName().equals(targetClass.getName())) {
			// add an map attribute to store all know associations of an class.
			String newMap = generateHashMap(targetClass, attribute, symmetricRelationAccessClass);
			registerSetter(ownerClass, targetClass, attribute, symmetricRelationAccessClass);
			mapLst.add(newMap);
		} else {
			// handle target class
			String newMap = generateHashMap(targetClass, attribute, symmetricRelationAccessClass);
			// registerSetter names its method and map after its first argument, so this call
			// writes into the owner's map, which is created two lines later.
			registerSetter(ownerClass, targetClass, attribute, symmetricRelationAccessClass);
			// handle owning class
			String newMap2 = generateHashMap(ownerClass, attribute, symmetricRelationAccessClass);
			// Mirrors the call above: the target's registerSetter writes into the target's map
			// created earlier, so each of the two maps has exactly one writer.
			registerSetter(targetClass, ownerClass, attribute, symmetricRelationAccessClass);
			mapLst.add(newMap);
			mapLst.add(newMap2);
		}
		// write constructor that initializes all maps.
		String constructorContent = "";
		// One line per map, e.g. mapCar and mapPerson produce two "this.mapX = new
		// java.util.HashMap<>();" lines.
		for (String currentMapName : mapLst) {
			// Each map is initialised in the private constructor, e.g. "\t\tthis.mapPerson = new
			// java.util.HashMap<>();".
			constructorContent += "\t\t" + THIS_POINT + currentMapName + " " + EQUAL_SYMBOL + " " + "new java.util.HashMap<" + ">();" + System.lineSeparator();
		}
		// A private constructor, so instances come only from getInstance.
		GenJavaOperation constructor = GenJavaOperation.createConstructor(symmetricRelationAccessClass, GenVisibility.PRIVATE, new Vector<>(), new Vector<>(), constructorContent, GenComment.create(""));
		// add attributs, constructor and methods to top level class.
		symmetricRelationAccessClass.getAttributes().add(instanceAttribute);
		symmetricRelationAccessClass.addOperation(getInstanceOperation);
		symmetricRelationAccessClass.getConstructors().add(constructor);
		// add symmetricRelationAccess to the model
		this.getGeneratorModel().addNonAstClass(symmetricRelationAccessClass);
		// The maps hold a Setter per object; this interface is generated once, beside the access
		// classes.
		if (this.getGeneratorModel().getSetterInterface() == null) {
			// Created only when the model has none yet, so all access classes share one Setter
			// interface.
			GenClass setterInterface = GenSimpleInterfaceClass.create("Setter", new Vector<>(), new Vector<>(), classPackage,
					GenComment.createFromPlainText("The setter an object registers with a symmetric relation access.", false), "");
			this.getGeneratorModel().setSymmetricSetterInterface(setterInterface);
			this.getGeneratorModel().addNonAstClass(setterInterface);
		}
		// Registered for both classes; for a self-association the same class is registered twice.
		this.getGeneratorModel().addSymmetricManager(symmetricRelationAccessClass, ownerClass);
		this.getGeneratorModel().addSymmetricManager(symmetricRelationAccessClass, targetClass);
		return symmetricRelationAccessClass;
	}

	/**
	 * Generates a new {@link GenJavaOperation} for an WTF-{@link Operation}
	 * @param operation A WTFOperaion
	 * @param owner The owning Class
	 * @throws TaskException
	 */
	public void handleOperation(Operation operation, ClassType owner) throws TaskException {
		// Every generated operation starts with the same placeholder doc comment.
		GenComment comment = GenComment.create(DEFAULT_OPERATION_COMMENT);
		String name = operation.getName();
		Vector<GenOperationModifier> modifiers = this.getOperationModifiers(operation);
		// Thrown exceptions are derived from the operation's return type, not declared separately.
		Collection<GenException> exceptions = this.getGeneratorModel().getGenExceptionsForType(operation.getReturnType());
		GenType returnTyp = this.getGeneratorModel().getGenTypeForType(operation.getReturnType());
		String method = DEFAULT_METHOD + (returnTyp.getFullyQualifiedTypeName().equals("void") ? "" : "\n\t\treturn null;");
		List<GenParameter> parameters = this.handleParameter(operation.getParameters());
		// All generated operations are public; the same result object may be added to two classes
		// below.
		final GenJavaOperation result = GenJavaOperation.create(name, GenVisibility.PUBLIC, parameters, exceptions, method, returnTyp, modifiers, comment);
		GenClass genOwner = this.getGeneratorModel().getClassMapping().get(owner);
		// Placement by owner kind: class classes and simple interfaces get the operation, an
		// interface with an implementation gets it on both itself and its class representation, an
		// external interface raises an Error, and a primitive class drops it.
		genOwner.accept(new GenClassVisitor() {
			public void handle(GenPrimitiveClass primitiveClass) {
				// nothing to add to a primitiveClass. Still we kenn the visitor pattern.
			}

			public void handle(GenInterfaceClass interfaceClass) {
				interfaceClass.accept(new GenInterfaceClassVisitor() {
					@Override
					public void handle(GenInterfaceWithClassImplClass interfaceWithImplClass) {
						interfaceWithImplClass.addOperation(result);
						interfaceWithImplClass.getClassRepresentation().addOperation(result);
					}

					@Override
					public void handle(GenSimpleInterfaceClass simpleInterface) {
						simpleInterface.addOperation(result);
					}

					public void handle(GenExternalInterfaceClass iface) {
						// External interfaces cannot be changed, so this stops generation with the
						// operation and interface named in the message.
						throw new Error("Operation " + operation.getName() + " cannot be added to external interface "
								+ iface.getFullyQualifiedTypeName());
					}
				});

			}

			public void handle(GenClassClass classClass) {
				classClass.addOperation(result);

			}
		});

	}

	private String generateHashMap(ClassType targetClass, Attribute attribute, GenClass symmetricRelationAccessClass) {
		// The map field is named "map" plus the class's last name, e.g. "mapPerson", which is the
		// name registerSetter writes to.
		String mapName = "map" + targetClass.getName().getLastAddedName() + "";
		GenParameter targetParameter = GenParameter.create("", this.getGeneratorModel().getJavaClassForWTFClass(targetClass));
		// The value type is given as literal text; the key part is whatever an unnamed
		// GenParameter renders when concatenated into the string.
		GenJavaAttribute hashMap = GenJavaAttribute.create(mapName, GenVisibility.PRIVATE, Generic.create("java.util.HashMap<" + targetParameter + ", " + "Setter" + ">", null), new Vector<GenAttributeModifier>());
		// Added to the implementor's attribute list, the same place the generated constructor
		// initialises the maps.
		symmetricRelationAccessClass.getImplementor().getAttributes().add(hashMap);
		return mapName;
	}

	private void registerSetter(ClassType ownerClass, ClassType targetClass, Attribute attribute, GenClass symmetricRelationAccessClass) {
		String ownerClassName = ownerClass.getName().getLastAddedName() + "";
		Vector<GenParameter> registerSetterParameters = new Vector<GenParameter>();
		// The "Setter" type is given as bare text and relies on the shared interface in the same
		// package.
		GenParameter setterParameter = GenParameter.create("setter", Generic.create("Setter", null));
		GenParameter parameter = GenParameter.create("obj", this.getGeneratorModel().getJavaClassForWTFClass(ownerClass));
		registerSetterParameters.add(parameter);
		registerSetterParameters.add(setterParameter);
		// e.g. owner Person gives registerSetterPerson(obj, setter) with the body
		// "this.mapPerson.put(obj, setter);", so a later registration for the same object replaces
		// the earlier one.
		GenJavaOperation registerSetterMethod = GenJavaOperation.create("registerSetter" + ownerClassName, GenVisibility.PUBLIC, registerSetterParameters,
				new Vector<GenException>(), THIS_POINT + "map" + ownerClassName + ".put(obj, setter);", GenVoidType.getInstance(), new Vector<GenOperationModifier>(), GenComment.create(""));
		symmetricRelationAccessClass.addOperation(registerSetterMethod);

	}

	/**
	 * Transform OperationModifiers to {@link GenOperationModifier}.
	 * @param operation A operation
	 * @return All modifiers of the method.
	 */
	private Vector<GenOperationModifier> getOperationModifiers(Operation operation) {
		// Filled by the visitor below; an operation without modifiers yields an empty vector.
		final Vector<GenOperationModifier> result = new Vector<GenOperationModifier>();
		Iterator<OperationModifier> iterator = operation.getModifiers().iterator();
		while (iterator.hasNext()) {
			OperationModifier current = iterator.next();
			current.accept(new OperationModifierVisitor() {
				// Every operation modifier, whatever its kind, becomes ABSTRACT; two modifiers
				// give two ABSTRACT entries.
				public boolean handle(OperationModifier operationModifier) {
					result.add(GenOperationModifier.ABSTRACT);
					return false;
				}
			});
		}
		return result;
	}

	/**
	 * Transforms a WTF-Prduct, which is the parameter type of a wtf Method, to {@link GenParameter}
	 * @param product the parameter of a method
	 * @return All parameters ast Gen Parameters.
	 * @throws TaskException
	 */
	protected List<GenParameter> handleParameter(final ProductType product) throws TaskException {
		// One parameter per product element, keeping element order and names; an empty product
		// yields no parameters.
		List<ProductElementType> elements = product.getElements();
		Vector<GenParameter> result = new Vector<GenParameter>();
		for (ProductElementType productElement : elements) {
			GenType paramType = this.getGeneratorModel().getGenTypeForType(productElement.getType());
			result.add(GenParameter.create(productElement.getName(), paramType));
		}
		return result;
	}

	/**
	 * Conersion of a {@link ProductType} (the builtin composite type) to a method {@link GenJavaOperation} (for the kind
	 * of a constcutor)
	 * @param product
	 * @param prod
	 * @throws TaskException
	 */
	private void handleProductAttributes(final ProductType product, GenClassClass prod) throws TaskException {
		final StringBuilder methodString = new StringBuilder();
		final List<GenParameter> parameters = new Vector<GenParameter>();
		Iterator<ProductElementType> iterator = product.getElements().iterator();
		while (iterator.hasNext()) {
			ProductElementType element = iterator.next();
			Collection<GenAttributeModifier> modifiers = new Vector<GenAttributeModifier>();
			GenType type = this.getGeneratorModel().getGenTypeForType(element.getType());
			// Fields from the prototype are protected and carry no modifiers.
			GenJavaAttribute currentAttr = GenJavaAttribute.create((element.getName()), GenVisibility.PROTECTED, type, modifiers);
			prod.getAttributes().add(currentAttr);
			// Produces statements such as "this.a=a;", with the parameter shadowing the field of
			// the same name.
			String methodStringInitialize = THIS_POINT + currentAttr.getName() + EQUAL_SYMBOL + currentAttr.getName() + JAVA_LINE_END;
			// Only the first statement has no prefix; later ones start with a newline and two
			// tabs, e.g. elements a and b give "this.a=a;\n\t\tthis.b=b;".
			if (methodString.toString().equals("")) {
				methodString.append(methodStringInitialize);
			} else {
				methodString.append(NEW_LINE + TAB + TAB + methodStringInitialize);
			}
			GenParameter parameter = GenParameter.create(currentAttr.getName(), currentAttr.getTyp());
			parameters.add(parameter);
		}
		GenComment comment = GenComment.createFromPlainText(DEFAULT_PRODUCT_CONSTRUCTOR_COMMENT, true);
		// The constructor's parameters match the fields one for one; an empty product gives a
		// no-argument constructor with an empty body.
		GenJavaOperation constructor = GenJavaOperation.createConstructor(prod, GenVisibility.PUBLIC, parameters, new Vector<GenException>(), methodString.toString(), comment);
		prod.getConstructors().add(constructor);
	}

	/**
	 * Generates setters and getters for the created {@link GenClass} from the {@link ProductType}.
	 * @param product
	 * @param prod
	 * @throws TaskException
	 */
	private void generateProductsGettersAndSetters(final ProductType product, GenClassClass prod) throws TaskException {
		Iterator<ProductElementType> iterator = product.getElements().iterator();
		// A 1-based position counter, so the first element maps to p$1, the second to p$2, and so
		// on.
		BigInteger currentElementCount = BigInteger.ZERO;
		while (iterator.hasNext()) {
			currentElementCount = currentElementCount.add(BigInteger.ONE);
			ProductElementType current = iterator.next();
			String name = current.getName();
			// Upper-cases only the first character, e.g. "age" becomes "Age"; an empty element
			// name would make substring throw.
			String capitalName = name.substring(0, 1).toUpperCase() + name.substring(1);
			Collection<GenException> exceptions = new Vector<GenException>();
			GenType prodElementType = this.getGeneratorModel().getGenTypeForType(current.getType());
			// The same exceptions and modifier collections are passed to both the getter and the
			// setter of an element.
			Collection<GenOperationModifier> operationModifier = new Vector<GenOperationModifier>();
			List<GenParameter> paramsGetter = new ArrayList<GenParameter>();
			// The getter reads the positional field, not a field named after the element, e.g. the
			// second element "age" gives getAge returning this.p$2.
			String implementationGetter = "return " + THIS_POINT + "p$" + currentElementCount.toString() + JAVA_LINE_END;
			prod.addOperation(GenJavaOperation.create("get" + capitalName, GenVisibility.PUBLIC, paramsGetter, exceptions, implementationGetter, prodElementType,
					operationModifier, GenComment.createFromPlainText("", true)));
			List<GenParameter> paramsSetter = new ArrayList<GenParameter>();
			GenParameter setParam = GenParameter.create(name, prodElementType);
			paramsSetter.add(setParam);
			// The setter is the mirror image, e.g. setAge(age) with the body "this.p$2 = age;".
			String implementationSetter = THIS_POINT + "p$" + currentElementCount.toString() + " " + EQUAL_SYMBOL + " " + name + JAVA_LINE_END;
			prod.addOperation(GenJavaOperation.create("set" + capitalName, GenVisibility.PUBLIC, paramsSetter, exceptions, implementationSetter, GenVoidType.getInstance(),
					operationModifier, GenComment.createFromPlainText("", false)));
		}
	}

	@Override
	public String toString() {
		// Human-readable label for this task.
		return "Operation and Attribute generation";
	}

}
