/*
 * Turns the super types of each walked AST type into inheritance in the generated Java model.
 * handleType skips types that hold no value and calls createInheritance once per direct super
 * type. createInheritance dispatches on the generated sub type, createInheritanceFromGenClass on
 * the generated super type, and createInheritanceFromGenClassToGenClass on the kinds of both
 * classes. That last step chooses between an implement entry, an extend link and a declare parents
 * entry on an aspect. Combinations that cannot be expressed end in an Error rather than a
 * TaskException, so they stop generation outright.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenCollectionType;
import de.raldatia.wtf.generator.java.generatorModel.GenDeclareInheritance;
import de.raldatia.wtf.generator.java.generatorModel.GenDummyType;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenImportType;
import de.raldatia.wtf.generator.java.generatorModel.GenIntegerType;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaUtilCollection;
import de.raldatia.wtf.generator.java.generatorModel.GenMapType;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveType;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenStringType;
import de.raldatia.wtf.generator.java.generatorModel.GenType;
import de.raldatia.wtf.generator.java.generatorModel.GenVoidType;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.generatorModel.Generic;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.transformer.exception.GenTypeNotReferencedException;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.util.Collection;

public class InheritanceTransformer extends SimpleWalkerTaskForTypes {
	private final GeneratorModel generatorModel;

	/**
	 * Registers operationAttributeTransformer as a dependency of this task. A
	 * CyclicDependencyException from that registration is turned into an Error after its stack
	 * trace is printed.
	 */
	public InheritanceTransformer(Model model, TaskExecutor taskmanager, GeneratorModel generatorModel, OperationAttributeTransformer operationAttributeTransformer) {
		super(model, taskmanager, true);
		this.generatorModel=generatorModel;
		try {
			addDependency(operationAttributeTransformer);
		} catch(final CyclicDependencyException e) {
			e.printStackTrace();
			throw new Error("Dependency tasks are cyclic in InheritanceTransformer.");
		}
	}
	
	@Override
	public void handleType(final Type type) throws TaskException {
		// Empty sums and thrown types (void, as their type mapping is) get no inheritance at all,
		// and their super types are skipped.
		if (this.isEmptySum(type)){
			return;
		}
		
		
		// Each direct super type is handled on its own: for A with super types B and C,
		// createInheritance runs for A and B, then for A and C.
		final Collection<Type> superTypes = type.getSuperTypes();
		
		for (Type superType : superTypes){
			this.createInheritance(type, superType);
		}
		
	}

	
	/**
	 * Returns true only for a sum whose non-thrown element count is zero, for a thrown type, or
	 * for a proxy whose target is one of these. Atomic, list, map and product types always give
	 * false.
	 */
	private boolean isEmptySum(Type type){
		return type.accept(new TypeVisitorReturn<Boolean>(){
			
			@Override
			public Boolean handle(AtomicType atomicType) {
				return false;
			}

			@Override
			public Boolean handle(CompositeType compositeType) {
				
				return compositeType.accept(new CompositeTypeVisitorReturn<Boolean>(){

					@Override
					public Boolean handle(ListType list) {
						return false;
					}

					@Override
					public Boolean handle(MapType map) {
						return false;
					}

					@Override
					public Boolean handle(ProductType product) {
						return false;
					}

					@Override
					public Boolean handle(SumType sum) {
						// Only non-thrown elements count. A sum of two thrown types gives 0 and is
						// empty; a sum of one class and a thrown type gives 1 and is not.
						return Integer.valueOf(0).equals(sum.getElementsSizeWithoutThrownTypes());
					}

					@Override
					public Boolean handle(ThrownType thrownType) {
						// A thrown type holds no value either, like a sum of thrown types only.
						return true;
					}});
			}

			@Override
			public Boolean handle(TypeProxy typeProxy) {
				// The proxy is resolved to its target first, so a proxy to an empty sum is skipped
				// just like the sum itself.
				return InheritanceTransformer.this.isEmptySum( HelperUtils.getTargetType(typeProxy) );
			}
			
		});
	}
	
	
	
	/**
	 * Both AST types are looked up in the generator model, and a GenTypeNotReferencedException
	 * from these lookups propagates out of handleType.
	 */
	private void createInheritance(final Type subType, final Type superType) throws GenTypeNotReferencedException{
		final GenType genSubType = generatorModel.getGenTypeForType(subType);
		final GenType genSuperType = generatorModel.getGenTypeForType(superType);
		// A sum of one type and thrown types is generated as that type: no inheritance from itself.
		if (genSubType == genSuperType) {
			return;
		}
		
		// Dispatches on the kind of the generated sub type. Only classes and the string and
		// integer primitive types lead on to createInheritanceFromGenClass.
		genSubType.accept(new GenTypeVisitor() {
			
			@Override
			public void handle(GenClass genSubClass) {
				createInheritanceFromGenClass(genSubClass, genSuperType);
			}
			
			@Override
			public void handle(GenPrimitiveType primitiveType) {
				primitiveType.accept( new GenPrimitiveTypeVisitor() {
					@Override
					public void handle(GenVoidType voidType) {
						throw new Error("Inheritance shall not be generated for GenVoidType.");
					}
					
					@Override
					public void handle(GenStringType stringType) {
						// String and integer sub types are replaced by their corresponding
						// classes, so the inheritance is attached to those classes.
						createInheritanceFromGenClass(GenStringType.getCorrespondingClass(), genSuperType);
					}
					
					@Override
					public void handle(GenIntegerType integerType) {
						createInheritanceFromGenClass(GenIntegerType.getCorrespondingClass(), genSuperType);
					}
				});
			}
			
			@Override
			public void handle(GenDummyType dummy) {
				throw new Error("Inheritance shall not be generated for GenDummyType.");
			}
			
			@Override
			public void handle(GenJavaUtilCollection javaUtilCollection) {
				throw new Error("Inheritance shall not be generated for GenJavaUtilCollection.");
			}
			
			@Override
			public void handle(Generic generic) {
				throw new Error("Inheritance shall not be generated for Generic.");
			}
			
			@Override
			public void handle(GenImportType importType) {
				throw new Error("Inheritance shall not be generated for GenImportType.");
			}
			
			// Map and collection sub types are passed over without inheritance and without an
			// error.
			@Override
			public void handle(GenMapType mapType) {
			}
			
			@Override
			public void handle(GenCollectionType collectionType) {
			}
		});
	}
	
	/**
	 * Only a class as super type leads to inheritance. A primitive super type is ignored, and
	 * every other kind of super type ends in an Error.
	 */
	private void createInheritanceFromGenClass(final GenClass genSubClass, final GenType genSuperType){
		genSuperType.accept(new GenTypeVisitor() {
			
			@Override
			public void handle(GenClass genSuperClass) {
				createInheritanceFromGenClassToGenClass(genSubClass, genSuperClass);
			}
			
			@Override
			public void handle(GenPrimitiveType primitiveType) {
				// inheritance from a class for a base type is ignored
			}
			
			@Override
			public void handle(GenDummyType dummy) {
				throw new Error("Inheritance shall not be generated for GenDummyType.");
			}
			
			@Override
			public void handle(GenJavaUtilCollection javaUtilCollection) {
				throw new Error("Inheritance shall not be generated for GenJavaUtilCollection.");
			}
			
			@Override
			public void handle(Generic generic) {
				throw new Error("Inheritance shall not be generated for Generic.");
			}
			
			@Override
			public void handle(GenImportType importType) {
				throw new Error("Inheritance shall not be generated for GenImportType.");
			}

			@Override
			public void handle(GenMapType mapType) {
				throw new Error("Inheritance shall not be generated for GenMapType.");
			}

			@Override
			public void handle(GenCollectionType collectionType) {
				throw new Error("Inheritance shall not be generated for GenCollectionType.");
			}
		});
	}
	
	/**
	 * Decides by the kinds of both classes. Super interfaces are implemented or declared as
	 * parents, super class-classes are extended, and super primitive classes are rejected.
	 */
	private void createInheritanceFromGenClassToGenClass(final GenClass genSubClass, final GenClass genSuperClass) {
		
		
		genSuperClass.accept(new GenClassVisitor() {
			
			@Override
			public void handle(final GenInterfaceClass genSuperInterfaceClass) {
				genSubClass.accept(new GenClassVisitor() {
					
					@Override
					public void handle(GenPrimitiveClass genSubPrimitiveClass) {
						// The primitive class itself is left unchanged. The super interface is
						// added as a declare parents entry to the aspect that the generator model
						// returns for that class.
						GenAspect aspectForBaseTypeExpansion = generatorModel.getAspectForType(genSubPrimitiveClass);
						aspectForBaseTypeExpansion.addDeclareParents(GenDeclareInheritance.create(genSuperInterfaceClass, genSubPrimitiveClass));
					}
					
					@Override
					public void handle(GenInterfaceClass genSubInterfaceClass) {
						// The super interface is added to the sub interface's implement list
						// before the nested dispatch. The nested visitors therefore only decide
						// whether anything more happens.
						genSubInterfaceClass.getImplement().add(genSuperInterfaceClass);
						
						// Nothing more is done for sub interfaces with a class implementation or
						// for simple sub interfaces. An external sub interface ends in an Error.
						genSubInterfaceClass.accept(new GenInterfaceClassVisitor() {
							@Override
							public void handle(GenInterfaceWithClassImplClass genSubInterfaceWithImplClass) {
								genSuperInterfaceClass.accept(new GenInterfaceClassVisitor() {
									
									@Override
									public void handle(GenSimpleInterfaceClass genSuperSimpleInterface) {
									}
									
									@Override
									public void handle(GenInterfaceWithClassImplClass genSuperIntWImplCls) {
									}

									@Override
									public void handle(GenExternalInterfaceClass iface) {
									}
								});
							}
							
							@Override
							public void handle(GenSimpleInterfaceClass genSubSimpleInterface) {
								// nothing to do
							}

							@Override
							public void handle(GenExternalInterfaceClass iface) {
								throw new Error("Interface "+genSuperInterfaceClass.getFullyQualifiedTypeName()+" cannot be added as superinterface to external interface "+iface.getFullyQualifiedTypeName());
							}
						});
					}
					
					@Override
					public void handle(GenClassClass genSubClassClass) {
						// A class-class adds simple and external super interfaces to its implement
						// list. A super interface with a class implementation adds nothing here.
						genSuperInterfaceClass.accept(new GenInterfaceClassVisitor() {
							@Override
							public void handle(GenInterfaceWithClassImplClass interfaceWithImplClass) {
							}
							
							@Override
							public void handle(GenSimpleInterfaceClass simpleInterface) {
								genSubClassClass.getImplement().add(genSuperInterfaceClass);
							}
							@Override
							public void handle(GenExternalInterfaceClass iface) {
								genSubClassClass.getImplement().add(iface);
							}
						});
						
					}
				});
			}
			
			@Override
			public void handle(final GenClassClass genSuperClassClass) {
				genSubClass.accept(new GenClassVisitor() {
					@Override
					public void handle(GenInterfaceClass genSubInterfaceClass) {
						throw new Error("Inheritance transformation not possible! An interface can not extend a class.");
					}
					
					@Override
					public void handle(GenClassClass genSubClassClass) {
						// A class can only be extended by a class-class; interface and primitive
						// sub classes fail with an Error.
						genSubClassClass.setExtend(genSuperClassClass);
					}
					
					@Override
					public void handle(GenPrimitiveClass genSubPrimitiveClass) {
						throw new Error("Inheritance transformation not possible!An class for an primitive type can not extend a class.");
					}
				});
			}
			
			@Override
			public void handle(GenPrimitiveClass genSuperPrimitiveClass) {
				throw new Error("Inheritance from classes for primitive types is not allowed!");
			}
		});
	}

	
	
	@Override
	public void beginTask() throws TaskException {
	}
	
	@Override
	public void finalizeTask() throws TaskException {
	}
	
	@Override
	public String toString() {
		// Label for this task, as returned by toString.
		return "Inheritance generation";
	}

}
