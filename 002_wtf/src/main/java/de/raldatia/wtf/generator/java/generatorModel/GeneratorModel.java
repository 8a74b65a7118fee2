/*
 * A central registry that the Java generator fills while translating source-language types into
 * generator types. addToMapping records each Type under its proxy-free prototype, together with
 * its GenType and its exception types. It also files classes in classMapping and String and
 * Integer primitives in baseClassMapping, and the lookup methods normalize their argument the same
 * way before reading. Further classes enter through addNonAstClass, symmetric-relation managers
 * through addSymmetricManager, and base-type expansion aspects are created lazily and cached per
 * class. getClasses combines mapped classes, non-AST classes and aspects, while the create methods
 * only build model objects and register none of them.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ExceptionClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.facade.PackageConstants;
import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenPrimitiveTypeVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitor;
import de.raldatia.wtf.generator.java.visitor.GenTypeVisitorReturn;
import de.raldatia.wtf.generator.transformer.exception.GenTypeNotReferencedException;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.UtilTransformer;
import de.raldatia.wtf.generator.transformer.util.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class GeneratorModel {
	
	
	/**
	 * Holds classes that have no source-language Type key; they are added through addNonAstClass
	 * and appear in getClasses after the mapped classes.
	 */
	private final Vector<GenClass> nonASTClasses;
	
	/**
	 * Maps each manager to the class types it serves. A list can hold duplicates because
	 * addSymmetricManager appends without checking.
	 */
	private final Map<GenUserClass, Vector<ClassType>> symmetricManagers;
	
	/**
	 * Filled only by addToMapping, for String and Integer primitives, with the matching
	 * GenPrimitiveClass under the prototype; void gets no entry.
	 */
	private final Map<Type, GenPrimitiveClass> baseClassMapping =  new HashMap<>();
	
	/**
	 * A prototype-keyed subset of typeMapping that holds only the entries whose GenType is a
	 * GenClass.
	 */
	private final Map<Type, GenClass> classMapping = new HashMap<Type, GenClass>();
	
	/**
	 * The main mapping from a prototype Type to its GenType (A) and its associated exception types
	 * (B). Every addToMapping call writes here and replaces any earlier entry for the same
	 * prototype.
	 */
	private final Map<Type, Tuple<GenType, Collection<ExceptionClassType>>> typeMapping = new HashMap<>();
	
	/**
	 * Holds one aspect per class. getAspectForType fills it lazily and reuses entries, while
	 * addAspect overwrites them.
	 */
	private final Map<GenClass, GenAspect> aspectJMapping;
	
	//Getter und Setter Klasse, global für alle Symmetrischen beziehungen
	private GenClass setterInterface;
	
	/**
	 * Stays null until setSymmetricSetterInterface is called; no other method here assigns it.
	 */
	public GenClass getSetterInterface() {
		return setterInterface;
	}
	
	public void addNonAstClass(GenClass c) {
		nonASTClasses.add(c);
	}
	
	/**
	 * Creates the manager's list on first use and then appends userClass, so registering the same
	 * pair twice stores it twice.
	 */
	public void addSymmetricManager(GenUserClass manager, ClassType userClass) {
		if (!symmetricManagers.containsKey(manager)) {
			symmetricManagers.put(manager, new Vector<ClassType>());
		}
		symmetricManagers.get(manager).add(userClass);
	}
	
	/**
	 * Scans the managers in HashMap iteration order and returns the first whose list contains both
	 * class types, compared by equals. If clss1 equals clss2, one registration is enough. For
	 * managers {M: [A, B]}, the pair (B, A) gives M and the pair (A, C) gives null.
	 */
	public GenUserClass getSymmetricManager(ClassType clss1, ClassType clss2) {
		Iterator<GenUserClass> i = symmetricManagers.keySet().iterator();
		while (i.hasNext()) {
			GenUserClass singleton = i.next();
			if (symmetricManagers.get(singleton).contains(clss1) && symmetricManagers.get(singleton).contains(clss2)) {
				return singleton;
			}
		}
		return null;
	}
	
	/**
	 * Replaces any aspect already stored for genClass, whereas getAspectForType reuses an existing
	 * one.
	 */
	public void addAspect(GenClass genClass, GenAspect aspect) {
		this.getAspectJMapping().put(genClass, aspect);
	}
	
	/**
	 * Builds a new Vector on each call: mapped classes first in HashMap order, then non-AST
	 * classes in insertion order, then aspects. A class held in more than one of these sources
	 * appears more than once.
	 */
	public Collection<GenClass> getClasses(){
		Vector<GenClass> res = new Vector<GenClass>();
		res.addAll(classMapping.values());
		res.addAll(nonASTClasses);
		res.addAll(this.aspectJMapping.values());
		return res;
	}
	
	
	/**
	 * Sets the three final fields that are not initialized at their declaration; setterInterface
	 * starts as null.
	 */
	public GeneratorModel(){ 
		this.nonASTClasses = new Vector<GenClass>();
		this.aspectJMapping = new HashMap<>();
		this.symmetricManagers = new HashMap<>();
	}
	
	
	public static GeneratorModel create() {
		return new GeneratorModel();
	}
	

	/**
	 * Stores the tuple under the normalized key before the visitor runs, so typeMapping gets an
	 * entry for every kind of GenType. Only classes also reach classMapping, and only String and
	 * Integer primitives reach baseClassMapping. Collections, maps, generics, imports, dummies and
	 * void are recorded in typeMapping alone.
	 */
	public void addToMapping(Type type, Tuple<GenType, Collection<ExceptionClassType>> genTypes) {
		// Normalizing here lets the lookup methods, which normalize the same way, find this entry
		// for any Type that yields the same prototype.
		final Type typeProxyFreePrototype = UtilTransformer.getTypeProxyFreePrototype(type);
		this.typeMapping.put(typeProxyFreePrototype, genTypes);
		genTypes.getA().accept(new GenTypeVisitor() {

			@Override
			public void handle(GenPrimitiveType primitiveType) {
				primitiveType.accept(new AddToMappingPrimitiveTypeVisitor(typeProxyFreePrototype));
			}
			
			@Override
			public void handle(GenCollectionType collectionType) {
				// Collection types are not stored in any mapping
			}

			@Override
			public void handle(GenClass cla) {
				getClassMapping().put(typeProxyFreePrototype, cla);				
			}
			
			@Override
			public void handle(GenMapType mapType) {
				// Map Types + inner primitiv types are not stored in any mapping
			}

			@Override
			public void handle(Generic generic) {
				
			}

			@Override
			public void handle(GenJavaUtilCollection javaUtilCollection) {
				// nothing to do here, a collection does not need to be added to any mapping
				
			}

			@Override
			public void handle(GenImportType importType) {
				
			}

			@Override
			public void handle(GenDummyType dummy) {
				
			}
		});
	}
	
	/**
	 * Routes String and Integer primitives into baseClassMapping under the prototype captured at
	 * construction. As an inner class it writes into the enclosing model.
	 */
	private final class AddToMappingPrimitiveTypeVisitor implements GenPrimitiveTypeVisitor {
		private final Type wtfType;
		
		private AddToMappingPrimitiveTypeVisitor(Type wtfType) {
			super();
			this.wtfType = wtfType;
		}

		@Override
		public void handle(GenVoidType voidType) {
			// no classrepresentation for void :-)
		}

		@Override
		public void handle(GenStringType stringType) {
			getBaseClassMapping().put(this.wtfType, GenStringType.getCorrespondingClass());
		}

		@Override
		public void handle(GenIntegerType integerType) {
			getBaseClassMapping().put(this.wtfType, GenIntegerType.getCorrespondingClass());
		}

	}

	// Liefert nur einen GenType, der wirklich ein GenType ist, Collections werden durch deren InnerType repräsentiert
	public GenType getGenTypeForType(Type type) throws GenTypeNotReferencedException {
		// Uses the same normalization as addToMapping. A missing entry and an entry whose GenType
		// is null both raise GenTypeNotReferencedException, so callers never receive null.
		final Type protoType = UtilTransformer.getTypeProxyFreePrototype(type);
		
		final Tuple<GenType,Collection<ExceptionClassType>> result = this.typeMapping.get(protoType);
		if(result == null || result.getA() == null){
			throw new GenTypeNotReferencedException();
		} else {
			return result.getA();
		}
	}
	
	/**
	 * Reads the exception list stored for the normalized type and looks each exception up in
	 * typeMapping under its getPrototype() value. It keeps only those whose GenType is a
	 * GenException, skips the rest without notice, and returns a fresh list in stored order.
	 */
	public Collection<GenException> getGenExceptionsForType(Type type) throws TaskException {
		final Type protoType = UtilTransformer.getTypeProxyFreePrototype(type);
		final Collection<GenException> result = new ArrayList<>();
		final Collection<ExceptionClassType> exceptions = typeMapping.get(protoType).getB();
		final Iterator<ExceptionClassType> iterator = exceptions.iterator();
		while(iterator.hasNext()){
			final ExceptionClassType current = iterator.next();
			final Tuple<GenType, Collection<ExceptionClassType>> types = this.typeMapping.get(current.getPrototype());
			if (types.getA() instanceof GenException) {
				result.add((GenException) types.getA());
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Looks only in classMapping, so a type mapped to a primitive, collection or other non-class
	 * GenType gives null. On a miss it prints a notice to standard output and returns null.
	 */
	public GenClass getJavaClassForWTFClass(Type type){
		final Type prototype = UtilTransformer.getTypeProxyFreePrototype(type);
		final GenClass result = this.classMapping.get(prototype);
		if (result == null) {
			System.out.println("Impl class not found");
		}
		return result;
	}
	
	
	/**
	 * Starts a class with empty member collections and GenAnyType's instance as the superclass;
	 * the new class is not stored in any mapping of this model.
	 */
	public GenUserClass createClass(String name, Collection<GenClassModifier> modifiers, Type type, GenComment comment, GenPackage packag, String nonGeneratedPart){
		Collection<GenJavaAttribute> attributes = new Vector<GenJavaAttribute>();		
		Collection<GenJavaOperation> operations = new Vector<GenJavaOperation>();
		Collection<GenJavaOperation> constructors = new Vector<GenJavaOperation>();
		Collection<GenInterfaceClass> implement = new Vector<GenInterfaceClass>();
		GenClassClass extend = GenAnyType.getInstance();
		return createClassInternal(name, attributes, operations,  modifiers, constructors, implement, extend, type, comment, packag, nonGeneratedPart);
	}
	
	private GenUserClass createClassInternal(String name, Collection<GenJavaAttribute> attributes, Collection<GenJavaOperation> operations,  Collection<GenClassModifier> modifiers, Collection<GenJavaOperation> constructors, Collection<GenInterfaceClass> implement, GenClassClass extend, Type type, GenComment comment, GenPackage packag, String nonGeneratedPart){
		GenUserClass c = GenUserClass.create(name, operations, implement, attributes, modifiers, constructors, extend, packag, comment, nonGeneratedPart);
		return c;
	}
	
	/**
	 * Builds a GenSimpleInterfaceClass with no operations and no super-interfaces and, like
	 * createClass, registers nothing.
	 */
	public GenInterfaceClass createInterface(String name, Type type, GenComment comment, GenPackage packag, String nonGeneratedPart){
		Vector<GenJavaOperation> operations = new Vector<GenJavaOperation>();
		Vector<GenInterfaceClass> implement = new Vector<GenInterfaceClass>();
		
		return createInterfaceInternal(name, operations, implement, type, comment, packag, nonGeneratedPart);
	}
	
	private GenInterfaceClass createInterfaceInternal(String name, Vector<GenJavaOperation> operations, Vector<GenInterfaceClass> implement, Type type, GenComment comment, GenPackage packag, String nonGeneratedPart){
		GenInterfaceClass c = GenSimpleInterfaceClass.create(name, operations, implement, packag, comment, nonGeneratedPart);
		
		return c;
	}
	

	/**
	 * Creates the implementation class first, through createClass, from a copy of classModifiers
	 * without ABSTRACT. The implementation class is therefore never declared abstract: a list of
	 * ABSTRACT and one other modifier leaves only the other. It then wraps that class in a
	 * GenInterfaceWithClassImplClass that gets the same name, package, comment and non-generated
	 * part.
	 */
	public GenInterfaceWithClassImplClass createInterfaceWithImplClass(String name, ClassType type, Collection<GenClassModifier> classModifiers, GenComment comment, GenPackage packag, String nonGeneratedPart){
		Vector<GenJavaOperation> operations = new Vector<GenJavaOperation>();
		Vector<GenInterfaceClass> implement = new Vector<GenInterfaceClass>();
		Collection<GenClassModifier> modifiers = new Vector<GenClassModifier>();
		
		// copy modfiers and do filtering
		Iterator<GenClassModifier> i = classModifiers.iterator();
		// The caller's collection is only read here and never modified.
		while (i.hasNext()) {
			GenClassModifier current = i.next();
			if (current != GenClassModifier.ABSTRACT) {
				modifiers.add(current);
			}
		}
		
		GenUserClass classRepresentation = this.createClass(name, modifiers, type, comment, packag, nonGeneratedPart);
		
		return createInterfaceWithImplClassInternal(name, operations, implement, type, comment, packag, nonGeneratedPart, classRepresentation);
	}
	
	
	private GenInterfaceWithClassImplClass createInterfaceWithImplClassInternal(String name, Vector<GenJavaOperation> operations, Vector<GenInterfaceClass> implement, Type type, GenComment comment, GenPackage packag, String nonGeneratedPart, GenUserClass classRepresentation){
		GenInterfaceWithClassImplClass i = GenInterfaceWithClassImplClass.create(name, operations, implement, packag, comment, nonGeneratedPart, classRepresentation);
		
		return i;
	}
	
	
	/**
	 * Builds a GenException with empty collections. Unlike createClass it passes no superclass,
	 * and it registers nothing.
	 */
	public GenException createException(String name, ClassType type, GenComment comment, GenPackage packag, String nonGeneratedPart){
		Collection<GenJavaAttribute> attributes = new Vector<GenJavaAttribute>();		
		Collection<GenJavaOperation> operations = new Vector<GenJavaOperation>();
		Collection<GenClassModifier> modifiers = new Vector<GenClassModifier>();
		Collection<GenJavaOperation> constructors = new Vector<GenJavaOperation>();
		Collection<GenInterfaceClass> implement = new Vector<GenInterfaceClass>();
		
		return createExceptionInternal(name, attributes, operations,  modifiers, constructors, implement, type, comment, packag, nonGeneratedPart);
	}
	
	private GenException createExceptionInternal(String name, Collection<GenJavaAttribute> attributes, Collection<GenJavaOperation> operations,  Collection<GenClassModifier> modifiers, Collection<GenJavaOperation> constructors, Collection<GenInterfaceClass> implement, ClassType type, GenComment comment, GenPackage packag, String nonGeneratedPart){
		
		GenException result = GenException.create(name, operations, implement, attributes, modifiers, constructors, packag, comment, nonGeneratedPart);
		return result;
	}
	
	/**
	 * Resolves the base type's GenType and throws if that type is unmapped. A class maps to itself
	 * and a String or Integer maps to its corresponding class; every other kind maps to null. The
	 * result is then passed to getAspectForType.
	 */
	public GenAspect getAspectForBaseTypeExpansion(BaseType baseType) throws GenTypeNotReferencedException{
			final GenType genType = this.getGenTypeForType(baseType);
			final GenClass genClass = genType.accept(new GenTypeVisitorReturn<GenClass>() {
				
				

				@Override
				public GenClass handle(GenClass cla) {
					
					return cla;
				}

				@Override
				public GenClass handle(GenCollectionType collectionType) {
					return null;
				}

				@Override
				public GenClass handle(GenPrimitiveType primitiveType) {
					return primitiveType.accept(new GenPrimitiveTypeVisitorReturn<GenClass>() {
						
						@Override
						public GenClass handle(GenVoidType voidType) {
							return null;
						}
						
						@Override
						public GenClass handle(GenStringType stringType) {
							return GenStringType.getCorrespondingClass();
						}
						
						@Override
						public GenClass handle(GenIntegerType integerType) {
							return GenIntegerType.getCorrespondingClass();
						}
					});
				}
				
				@Override
				public GenClass handle(GenMapType mapType) {
					return null;
				}

				@Override
				public GenClass handle(GenImportType importType) {
					return null;
				}

				@Override
				public GenClass handle(GenDummyType dummyType) {
					return null;
				}

				@Override
				public GenClass handle(Generic generic) {
					return null;
				}

				@Override
				public GenClass handle(GenJavaUtilCollection javaUtilCollection) {
					return null;
				}
				
			} );	
		return this.getAspectForType(genClass);
	}
	
	
	/**
	 * Returns the cached aspect if there is one. Otherwise it builds an empty aspect named after
	 * the class plus the expansion suffix (class Person gives PersonExpansionAspect) in the aspect
	 * package. It stores that aspect through addAspect, so later calls and getClasses see the same
	 * instance.
	 */
	public GenAspect getAspectForType(GenClass clazz){
		if(this.getAspectJMapping().containsKey(clazz)){
			return this.getAspectJMapping().get(clazz);
		}
		
		final String name = clazz.getName()+GeneratorModel.BASETYPE_EXPANSION_ASPECT_SUFFIX;
		final Vector<GenJavaOperation> operations = new Vector<GenJavaOperation>();
		final Vector<GenAspectOperation> aspectOperations = new Vector<GenAspectOperation>();
		final Vector<GenInterfaceClass> impl =  new Vector<GenInterfaceClass>();
		final Vector<GenJavaAttribute> attributes = new Vector<GenJavaAttribute>();
		final Vector<GenAspectAttribute> aspectAttributes = new Vector<GenAspectAttribute>();
		final Vector<GenClassModifier> modifiers =  new Vector<GenClassModifier>();
		final Vector<GenJavaOperation> constructors = new Vector<GenJavaOperation>(); 
		final GenPackage packag = PackageConstants.ASPECT_PACKAGE;
		final GenComment comment = GenComment.createFromPlainText(GeneratorModel.ASPECT_COMMENT, false);
		
		// Passes null as the superclass and an empty string as the non-generated part.
		final GenAspect aspect = GenAspect.create(name, operations, aspectOperations, impl, attributes, aspectAttributes, modifiers, constructors, null, packag, comment, "");
		
		this.addAspect(clazz, aspect);
		
		return aspect;
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by callers alter the model directly;
	 * addToMapping's visitors write through these getters the same way.
	 */
	public Map<Type, GenPrimitiveClass> getBaseClassMapping() {
		return baseClassMapping;
	}
	
	public Map<Type, GenClass> getClassMapping() {
		return classMapping;
	}
	
	public Map<Type, Tuple<GenType, Collection<ExceptionClassType>>> getTypeMapping() {
		return typeMapping;
	}
	
	public Map<GenClass, GenAspect> getAspectJMapping() {
		return this.aspectJMapping;
	}
	
	public Vector<GenClass> getNonAstType() {
		return this.nonASTClasses;
	}
	
	/**
	 * Overwrites any previous value, so getSetterInterface returns whatever was set last.
	 */
	public void setSymmetricSetterInterface(GenClass setterInterface) {
		this.setterInterface = setterInterface;
	}

	
	private static final String ASPECT_SUFFIX = "Aspect";
	/**
	 * Appended to the class name when getAspectForType names a new aspect.
	 */
	private static final String BASETYPE_EXPANSION_ASPECT_SUFFIX = "ExpansionAspect";
	/**
	 * The plain-text comment given to every aspect that getAspectForType creates.
	 */
	private static final String ASPECT_COMMENT = "This is an aspect.";

	
}
