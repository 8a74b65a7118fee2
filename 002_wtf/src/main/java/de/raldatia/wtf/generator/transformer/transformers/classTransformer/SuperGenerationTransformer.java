/*
 * Generates, for each model class whose generator counterpart is an interface with a class
 * implementation, the Java source text that builds and links that class's supertype objects. For
 * every model constructor it adds two public constructors, a private $super operation and a
 * private $initializeOnCreation stub to the implementation class. Once per class it then adds
 * $setThis, $getThis and their backing fields. The $super body walks the supertypes in the order
 * given by the model's constructor call dependencies, creating each $Impl object through a shared
 * map keyed by name or reusing one already there. Supertype constructors with parameters get their
 * arguments from a generated private tuple getter, and one generic TupleN class per argument count
 * is registered with the generator model. All bodies are assembled as strings, so the names they
 * share (the map, This, the inner package key pattern) must match between the code that writes and
 * reads them.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorByReferenceState;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.ConstructorInvalidState;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.ConstructorReference;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturnException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenAttributeModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenHasNoGenericType;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenMutableMap;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenStringType;
import de.raldatia.wtf.generator.java.generatorModel.GenType;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByReference;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.java.generatorModel.GenVoidType;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.generatorModel.Generic;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitorException;
import de.raldatia.wtf.generator.transformer.exception.GenTypeNotReferencedException;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This walker task generates constructors and the $super, $setThis and tuple getter operations for classes
 * that have a class implementation.
 */
public class SuperGenerationTransformer extends SimpleWalkerTask {
  
  /**
   * Supplies the GenClass for each model class and the GenType for each model type, and receives
   * the generated tuple classes.
   */
  private final GeneratorModel generatorModel;
  /**
   * Per class, the supertypes to instantiate in $super and to update in $setThis, in the order
   * their constructors are called. It is read from the model once, when this task is created.
   */
  private final Map<Type, List<Type>> callOrder;
  /**
   * Tuple classes created so far, keyed by their number of generic fields, so each TupleN is built
   * and registered with the generator model only once for the whole run, across all classes.
   */
  private final Map<Integer, GenUserClass> genericTuplesToGenerate;
    
  public SuperGenerationTransformer(Model m, TaskExecutor taskmanager, GeneratorModel generatorModel) {
    super(m, taskmanager);
    this.callOrder = m.getConstructorCallDependencies();
    this.generatorModel = generatorModel;
    this.genericTuplesToGenerate = new HashMap<Integer, GenUserClass>();
  }

  /**
   * The walker lifecycle hooks do nothing here; all work happens per class in handleClass.
   */
  @Override
  public void beginTask() throws TaskException {
  }

  @Override
  public void finalizeTask() throws TaskException {
  }

  @Override
  public void handleClass(ClassType c) throws TaskException {
    // Dispatches on the kind of generated class. Only an interface with a class implementation
    // gets code; plain classes, primitives, and simple and external interfaces are left unchanged.
    GenClass genClass = this.generatorModel.getClassMapping().get(c);
    
    GenClassVisitorException<TaskException> visitor = new GenClassVisitorException<TaskException>() {
      @Override
      public void handle(GenClassClass classClass) throws TaskException {}

      @Override
      public void handle(GenInterfaceClass interfaceClass) throws TaskException {
        GenInterfaceClassVisitorException<TaskException> interfaceVisitor = new GenInterfaceClassVisitorException<TaskException>() {
          @Override
          public void handle(GenSimpleInterfaceClass simpleInterface) throws TaskException {}

          @Override
          public void handle(GenInterfaceWithClassImplClass interfaceWithImplClass) throws TaskException {
            handleGenInterfaceWithClassImplClass(c, interfaceWithImplClass);
          }

          @Override
          public void handle(GenExternalInterfaceClass iface) throws TaskException {}
        };
        interfaceClass.accept(interfaceVisitor);
      }

      @Override
      public void handle(GenPrimitiveClass primitiveClass) {}
    };
    genClass.accept(visitor);
  }

  private void handleGenInterfaceWithClassImplClass(ClassType c, GenInterfaceWithClassImplClass interfaceClass) throws TaskException {
    GenClassClass genClassClass = interfaceClass.getClassRepresentation();
    // A class without an entry has no supertypes to instantiate. The empty list still lets $super
    // register the object itself and call $setThis.
    List<Type> typesToInstantiate = this.callOrder.containsKey(c) ? this.callOrder.get(c) : new LinkedList<>();
    
    // Numbers constructors from 1 in iteration order. The number becomes part of the tuple
    // variable and getter names, such as tuple_2_1 and $getTuple_2_1 for the second constructor's
    // first supertype, which keeps names from different constructors apart.
    int superMethodNumber = 0;
    Collection<Constructor> constructors = c.getConstructors();
    Iterator<Constructor> constructorIterator = constructors.iterator();
    
    while(constructorIterator.hasNext()){
      superMethodNumber++;
      Constructor constructor = constructorIterator.next();
      generateConstructorAndSuper(genClassClass, interfaceClass, constructor.getParameters(), constructor.getSuperConstructors(), typesToInstantiate, superMethodNumber);
    }
    
    // $setThis and the fields are added once per class, after all constructors, because every
    // $super overload calls $setThis and uses the same map field.
    generate$setThis(genClassClass, interfaceClass, typesToInstantiate);
    generate$getThisAndFields(genClassClass, interfaceClass);
  }

  /**
   * Declares what the generated bodies use: the map $generatedObjects of the supertype objects, the
   * field This and its getter $getThis. Both fields are persisted, so a loaded object keeps its
   * supertype objects.
   */
  private void generate$getThisAndFields(GenClassClass genClassClass, GenInterfaceWithClassImplClass interfaceClass) {
    genClassClass.getAttributes().add(GenJavaAttribute.create("$generatedObjects", GenVisibility.PRIVATE, GenMutableMap.create(GenStringType.getInstance(), GenAnyType.getInstance()), new Vector<GenAttributeModifier>()));
    genClassClass.getAttributes().add(GenJavaAttribute.create("This", GenVisibility.PRIVATE, interfaceClass, new Vector<GenAttributeModifier>()));
    genClassClass.addOperation(GenJavaOperation.create("$getThis", GenVisibility.PUBLIC, new Vector<GenParameter>(), new Vector<>(), "return this.This;",
        interfaceClass, new Vector<>(), GenComment.create("/**\n\t * Returns This.\n\t **/")));
  }

  /**
   * Builds $setThis(This). The body stores the given object in the field This, then forwards it to
   * each supertype object held in the field map, casting each entry to its $Impl class. It uses
   * the same list and key pattern as $super, which fills that map during construction.
   */
  private void generate$setThis(GenClassClass genClassClass, GenInterfaceWithClassImplClass interfaceClass, List<Type> typesToInstantiate) throws GenTypeNotReferencedException {
    StringBuilder $setThisMethodBuilder = new StringBuilder();
    $setThisMethodBuilder.append("this.This=This;");
    Iterator<Type> superTypes = typesToInstantiate.iterator();
    while(superTypes.hasNext()){
      Type superType = superTypes.next();
      GenType genType = this.generatorModel.getGenTypeForType(superType);
      
      String typeName = genType.getFullyQualifiedTypeName();
      String typeNameImpl = typeName + "$Impl";
      // Example: typeName a.b.C gives a.b.C$Impl, the short name C$Impl and
      // a.b.C_InnerPackage.C$Impl, which serves both as the class name in the cast and as the
      // string key.
      String typeNameImplShort = typeNameImpl.substring(typeNameImpl.lastIndexOf('.')+1);
      String innerPackage = typeName + "_InnerPackage." + typeNameImplShort;
      
      $setThisMethodBuilder.append("\n\t\t");
      $setThisMethodBuilder.append("((");
      $setThisMethodBuilder.append(innerPackage);
      $setThisMethodBuilder.append(")");
      $setThisMethodBuilder.append("$generatedObjects.get(new de.raldatia.wtf.context.model.Str(\"");
      $setThisMethodBuilder.append(innerPackage);
      $setThisMethodBuilder.append("\"))).$setThis(This);");
    }
    
    List<GenParameter> $setThisParams = new Vector<GenParameter>();
    // The parameter is typed by the interface's fully qualified name, so any object of that
    // interface type can be passed in.
    $setThisParams.add(GenParameter.create("This", GenTypeReferenceByName.create(interfaceClass.getFullyQualifiedTypeName())));
    
    GenJavaOperation $setThisOperation = GenJavaOperation.create("$setThis", $setThisParams, GenFullParsedOperationState.create(
        GenComment.create("/**\n\t * Sets This.\n\t **/"),new Vector<>(), GenTypeReferenceByName.create(GenVoidType.getInstance().getFullyQualifiedTypeName()), 
        new Vector<>(), GenVisibility.PUBLIC, $setThisMethodBuilder.toString()));
    genClassClass.addOperation($setThisOperation);
  }

  /**
   * For a model constructor with parameters (a, b) this yields four members. X(a, b) calls
   * this(new MutableMap<...>(), a, b). X($generatedObjects, a, b) is the map-taking constructor.
   * $super takes the map plus a and b, and $initializeOnCreation takes (a, b). Supertype objects
   * are created through the map-taking constructor, so they share the caller's map.
   */
  private void generateConstructorAndSuper(GenClassClass genClassClass, GenInterfaceClass interfaceClass, ProductType parameters, Collection<ConstructorReference> superConstructors, List<Type> typesToInstantiate, int superMethodNumber) throws TaskException {
    GenParameter generatedObjects = GenParameter.create("$generatedObjects", GenMutableMap.create(GenStringType.getInstance(), GenAnyType.getInstance()));
    List<GenParameter> genParameters = createGenParameters(parameters);
    List<GenParameter> genParametersWithMap = new LinkedList<GenParameter>();
    genParametersWithMap.add(generatedObjects);
    genParametersWithMap.addAll(genParameters);
    //Constructor without map, delegates to the constructor with a new map
    String prefix = genParameters.isEmpty() ? "" : ", ";
    generateConstructor(genClassClass, genParameters, "this(new de.raldatia.wtf.context.model.collections.MutableMap<de.raldatia.wtf.context.model.Str,de.raldatia.wtf.context.model.AnyType>()"+ generateParameterString(prefix, genParameters) + ";",GenVisibility.PUBLIC);
    //Constructor with map, calls $super and $initializeOnCreation
    generateConstructor(genClassClass, genParametersWithMap, generateSuperCall(genParametersWithMap, genParameters),GenVisibility.PUBLIC);
    //$super operation
    generateSuper(genClassClass, interfaceClass, genParametersWithMap, genParameters, superConstructors, typesToInstantiate, superMethodNumber);
    // Added per constructor, so a class with several constructors gets one $initializeOnCreation
    // overload per parameter list.
    generateInitializeOnCreation(genClassClass, genParameters);
  }

  /**
   * Produces only a placeholder body. The map-taking constructor calls it after $super, so the
   * supertype objects already exist at that point.
   */
  private void generateInitializeOnCreation(GenClassClass genClassClass, List<GenParameter> genParameters) {
    genClassClass.addOperation(GenJavaOperation.create("$initializeOnCreation", genParameters, 
        GenFullParsedOperationState.create(GenComment.create("/**\n\t * Initializes the objects fields.\n\t */"), new Vector<>(), 
            GenTypeReferenceByName.create("void"), new Vector<>(), GenVisibility.PRIVATE, "// TODO implement initializeOnCreation")));
  }

  /**
   * Builds the $super body. Its parameter $generatedObjects shadows the field of the same name:
   * the bare name is the map passed in and shared with the caller, while this.$generatedObjects is
   * this object's own map. For each supertype in call order, the body either creates the $Impl
   * object, passing the shared map on, or copies the one already in the shared map into its own
   * map.
   */
  private void generateSuper(GenClassClass genClassClass, GenInterfaceClass interfaceClass, List<GenParameter> genParametersWithMap, List<GenParameter> genParametersWithoutMap, Collection<ConstructorReference> superConstructors, List<Type> typesToInstantiate, int superMethodNumber) throws TaskException {    
    StringBuilder superMethodBuilder = new StringBuilder();
    
    int superTypeNumber = 0;
    Iterator<Type> superTypes = typesToInstantiate.iterator();
    while(superTypes.hasNext()){
      superTypeNumber++;
      Type superType = superTypes.next();
      GenType genType = this.generatorModel.getGenTypeForType(superType);
      // Throws if explicit super constructor calls exist but none of them returns this supertype.
      // With no explicit calls, a placeholder constructor is used instead.
      Constructor constructorToCall = getConstructorForType(superType, superConstructors);
      List<GenParameter> constructorParametersWithoutMap = createGenParameters(constructorToCall.getParameters());
      
      String typeName = genType.getFullyQualifiedTypeName();
      String tupleName = "tuple_" + superMethodNumber +"_"+ superTypeNumber;
      String typeNameImpl = typeName + "$Impl";
      String typeNameImplShort = typeNameImpl.substring(typeNameImpl.lastIndexOf('.')+1);
      String innerPackage = typeName + "_InnerPackage." + typeNameImplShort;
      
      //If hashmap does not contain concrete type
      superMethodBuilder.append("if ($generatedObjects.get(new de.raldatia.wtf.context.model.Str(\"");
      superMethodBuilder.append(innerPackage);
      superMethodBuilder.append("\"))==null){\n\t\t\t\t");
      
      //If the super constructor has parameters
      if(!constructorParametersWithoutMap.isEmpty()){
        //Create tuple with generic parameters
        superMethodBuilder.append(generateTupleInstantiationStringAndTupleClassAndTupleGetter(genClassClass, tupleName, typeName, constructorParametersWithoutMap, genParametersWithoutMap, superMethodNumber, superTypeNumber));
        superMethodBuilder.append("\n\t\t\t\t");
      }
      
      //Create new super type object...
      superMethodBuilder.append("this.$generatedObjects.put(new de.raldatia.wtf.context.model.Str(\"");
      superMethodBuilder.append(innerPackage);
      superMethodBuilder.append("\")");
      superMethodBuilder.append(", ");
      superMethodBuilder.append("new ");
      superMethodBuilder.append(innerPackage);
      superMethodBuilder.append("(");
      superMethodBuilder.append("$generatedObjects");
      
      //If the super constructor has parameters...
      if(!constructorParametersWithoutMap.isEmpty()){
        superMethodBuilder.append(", ");
        //Add parameters to method call
        superMethodBuilder.append(generateTupleGetterCallString(tupleName, constructorParametersWithoutMap));
      }else{
        //No parameters...
        superMethodBuilder.append(")");
      }
      
      //Add to map
      superMethodBuilder.append(");");
      superMethodBuilder.append("\n\t\t\t}\n\t\t");
      
      //If super type object already exists
      superMethodBuilder.append("else{\n\t\t\t\t");
      superMethodBuilder.append("this.$generatedObjects.put(new de.raldatia.wtf.context.model.Str(\"");
      superMethodBuilder.append(innerPackage);
      superMethodBuilder.append("\")");
      superMethodBuilder.append(", ");
      superMethodBuilder.append("$generatedObjects.get(new de.raldatia.wtf.context.model.Str(\"");
      superMethodBuilder.append(innerPackage);
      superMethodBuilder.append("\")));\n\t\t\t}\n\t\t");
      
    }
    // After all supertypes, the object registers itself in both its own map and the shared map,
    // under the fully qualified name of the implementation class. It then sets This to itself; a
    // later $setThis call from an enclosing object may replace it.
    superMethodBuilder.append("this.$generatedObjects.put(new de.raldatia.wtf.context.model.Str(\"");
    superMethodBuilder.append(genClassClass.getFullyQualifiedTypeName());
    superMethodBuilder.append("\"),this);");
    
    superMethodBuilder.append("\n\t\t");
    superMethodBuilder.append("$generatedObjects.put(new de.raldatia.wtf.context.model.Str(\"");
    superMethodBuilder.append(genClassClass.getFullyQualifiedTypeName());
    superMethodBuilder.append("\"),this);");
    
    superMethodBuilder.append("\n\t\t");
    superMethodBuilder.append("this.$setThis(this);");
    
    // Private and overloaded by parameter list, with one overload per model constructor. The map
    // comes first, followed by the constructor's own parameters.
    GenJavaOperation superOperation = GenJavaOperation.create("$super", GenVisibility.PRIVATE, genParametersWithMap, new LinkedList<>(), 
        superMethodBuilder.toString(), GenVoidType.getInstance(), new LinkedList<>(), GenComment.create("/**\n\t * Instantiates objects for the super types of this class.\n\t **/"));
    genClassClass.addOperation(superOperation);
  }
    
  /**
   * Returns the statement that fills the tuple variable. As side effects, it ensures the TupleN
   * class exists and adds the matching getter to the class. Example: super parameters of types A
   * and B, own parameters x and y, constructor 1 and supertype 2 give generated.Tuple2<A, B>
   * tuple_1_2 = this.$getTuple_1_2(x, y);
   */
  private String generateTupleInstantiationStringAndTupleClassAndTupleGetter(GenClassClass genClassClass, String tupleName, String superTypeName, List<GenParameter> constructorParametersWithoutMap, List<GenParameter> genParametersWithoutMap, int superMethodNumber, int superTypeNumber) {
    StringBuilder resultStringBuilder = new StringBuilder();
    StringBuilder genericListStringBuilder = new StringBuilder();
    
    //Generate string with generic arguments
    Iterator<GenParameter> parameters = constructorParametersWithoutMap.iterator();
    while(parameters.hasNext()){
      GenParameter current = parameters.next();
      genericListStringBuilder.append(current.getTyp().getFullyQualifiedNameWithGenericArguments());
      if(parameters.hasNext()){
        genericListStringBuilder.append(", ");
      }
    }
    
    // The tuple arity equals the number of super constructor arguments, so one TupleN serves every
    // super call with N arguments, whatever their types.
    int genericCount = constructorParametersWithoutMap.size();
    // The getter receives the current constructor's own parameters, so the values it returns can
    // be derived from them.
    String superParameterString = generateParameterString("", genParametersWithoutMap);
    String genericString = "<" + genericListStringBuilder.toString() + "> ";
    String tupleTypePrefix = "generated.Tuple"+genericCount;
    String tupleTypeString = tupleTypePrefix + genericString;

    String getterName = "$getTuple_" + superMethodNumber + "_" + superTypeNumber;
    
    resultStringBuilder.append(tupleTypeString);
    resultStringBuilder.append(tupleName);
    resultStringBuilder.append(" = ");
    resultStringBuilder.append("this.");
    resultStringBuilder.append(getterName);
    resultStringBuilder.append("(");
    resultStringBuilder.append(superParameterString);
    resultStringBuilder.append(";");
    
    GenUserClass tuple = generateTupleClass(genericCount);
    
    generateTupleGetterMethod(genClassClass, getterName, genParametersWithoutMap, constructorParametersWithoutMap, tupleTypeString, tupleTypePrefix, genericString, tuple, superTypeName);

    return resultStringBuilder.toString();
  }

  /**
   * Builds class generated.TupleN with type parameters ValueType1 to ValueTypeN, private fields
   * value1 to valueN, public getters getValue1 to getValueN and a constructor taking the values in
   * order. For N = 2 the constructor body is this.value1 = value1; followed by this.value2 =
   * value2;. The class is cached per N and registered with the generator model only when first
   * created.
   */
  private GenUserClass generateTupleClass(int genericCount) {
    if(this.genericTuplesToGenerate.containsKey(genericCount)){
      //Tuple already generated!
      return this.genericTuplesToGenerate.get(genericCount);
    }
    List<Generic> generics = new Vector<Generic>();
    List<GenJavaOperation> operations = new Vector<GenJavaOperation>();
    List<GenJavaAttribute> attributes = new Vector<GenJavaAttribute>();
    List<GenParameter> constructorParameters = new Vector<GenParameter>();
    StringBuilder constructorMethodBuilder = new StringBuilder();
    
    //Generate the generic fields
    for(int i = 1; i <= genericCount; i++){
      String genericTypeName = "ValueType"+i;
      // The name parts are split so that field and getter share the suffix: alue1 gives the field
      // value1 and the getter getValue1.
      String genericAttributeNameSuffix = "alue"+i;
      String genericAttributeName = "v"+genericAttributeNameSuffix;
      String genericOperationNameSuffix = "V"+genericAttributeNameSuffix;
      
      Generic generic = Generic.create(genericTypeName, GenHasNoGenericType.create());
      generics.add(generic);
      
      GenJavaOperation operation = GenJavaOperation.create("get"+genericOperationNameSuffix, new Vector<GenParameter>(), 
          GenFullParsedOperationState.create(GenComment.create("/**\n\t * Returns the value of type "+genericTypeName+".\n\t **/"), 
              new Vector<>(), GenTypeReferenceByReference.create(generic), new Vector<>(), GenVisibility.PUBLIC, "return this."+genericAttributeName+";"));
      operations.add(operation);
      
      GenJavaAttribute attribute = GenJavaAttribute.create(genericAttributeName, GenVisibility.PRIVATE, generic, new Vector<>());
      attributes.add(attribute);
      
      GenParameter parameter = GenParameter.create(genericAttributeName, generic);
      constructorParameters.add(parameter);
      constructorMethodBuilder.append("this."+genericAttributeName+" = "+genericAttributeName+";");
      // The line break goes only between assignments, not after the last one.
      if(i < genericCount) constructorMethodBuilder.append("\n\t\t");
    }
    
    GenUserClass tuple = GenUserClass.create("Tuple"+genericCount, operations, new Vector<>(), attributes, 
        new Vector<>(), new Vector<>(), null, GenUnqualifiedPackage.create("generated"), 
        GenComment.create("/**\n* A tuple with "+genericCount+" generic fields.\n**/"),"");
    tuple.getGenerics().addAll(generics);
    
    // The operation with an empty name, added to the tuple's constructor list, is its constructor,
    // just as generateConstructor creates constructors with an empty name.
    GenJavaOperation constructor = GenJavaOperation.create("", constructorParameters, 
        GenFullParsedOperationState.create(GenComment.create("/**\n\t * Creates a new Tuple"+genericCount+".\n\t **/"), 
            new Vector<>(), GenTypeReferenceByReference.create(tuple), new Vector<>(), GenVisibility.PUBLIC, constructorMethodBuilder.toString()));
    tuple.getConstructors().add(constructor);
    
    this.generatorModel.addNonAstClass(tuple);
    this.genericTuplesToGenerate.put(genericCount, tuple);
    
    return tuple;
  }

  private void generateTupleGetterMethod(GenClassClass genClassClass, String getterName, List<GenParameter> genParametersWithoutMap, List<GenParameter> constructorParametersWithoutMap, String tupleTypeString, String tupleTypePrefix, String genericString, GenType returnType, String superTypeName){
    StringBuilder methodStringBuilder = new StringBuilder("//TODO replace the following null values with your desired values for the constructor of the super type " + superTypeName);
    methodStringBuilder.append("\n\t\t");
    
    methodStringBuilder.append(tupleTypeString);
    methodStringBuilder.append(" tuple ");
    methodStringBuilder.append("= new ");
    methodStringBuilder.append(tupleTypePrefix);
    // The diamond lets the declared type fix the type arguments. For types A and B this emits new
    // generated.Tuple2<>((A) null,(B) null);
    methodStringBuilder.append("<>("+generateNullStringWithCasts(constructorParametersWithoutMap)+");");
    
    methodStringBuilder.append("\n\t\t");
    methodStringBuilder.append("return tuple;");
    
    GenJavaOperation tupleGetterMethod = GenJavaOperation.create(genericString + " " + getterName, genParametersWithoutMap, 
        GenFullParsedOperationState.create(GenComment.create("/**\n\t * Returns a tuple with the parameters for a super constructor.\n\t * The name of this operation describes the signature of said constructor.\n\t **/"), 
            new Vector<>(), GenTypeReferenceByReference.create(returnType), new Vector<>(), GenVisibility.PRIVATE, methodStringBuilder.toString()));
    genClassClass.addOperation(tupleGetterMethod);
  }
  
  /**
   * The casts give each null argument the parameter's type. Entries are joined by a comma with no
   * space, and an empty list gives an empty string.
   */
  private String generateNullStringWithCasts(List<GenParameter> constructorParametersWithoutMap){
    StringBuilder resultBuilder = new StringBuilder();
    Iterator<GenParameter> parameters = constructorParametersWithoutMap.iterator();
    while(parameters.hasNext()) {
      resultBuilder.append("(");
      resultBuilder.append(parameters.next().getTyp().getFullyQualifiedNameWithGenericArguments());
      resultBuilder.append(") null");
      if(parameters.hasNext()) resultBuilder.append(",");
    }
    return resultBuilder.toString();
  }
  
  /**
   * Picks the super constructor to call for one supertype. With no explicit super constructor
   * calls, it builds a placeholder constructor of the supertype from a fresh ProductType and dummy
   * tokens. Otherwise it searches the references in order, and the first whose target returns
   * exactly this supertype wins. A reference not yet resolved to its target throws as soon as it
   * is checked.
   */
  private Constructor getConstructorForType(Type superType, Collection<ConstructorReference> superConstructors) throws TaskException{
    if(superConstructors.isEmpty()){
      return Constructor.create(ProductType.create(DummyToken.getInstance()), getTypeAsClassType(superType), new LinkedList<ConstructorReference>(), DummyToken.getInstance(), DummyToken.getInstance());
    }else{
      Iterator<ConstructorReference> constructorReferences = superConstructors.iterator();
      Constructor constructor = null;
      boolean found = false;
      while(!found && constructorReferences.hasNext()){
        constructor = getConstructorFromConstructorReference(constructorReferences.next());
        found = constructor.getReturnType().equals(superType);
      }
      
      if(!found){ throw new TaskException("ConstructorCallGenerationTask: No constructor found while trying to generate code snipped for: "+superType+" in $super!"); }
      
      return constructor;
    }
  }
  
  /**
   * Fails for anything that is not a class type once proxies have been followed.
   */
  private ClassType getTypeAsClassType(Type superType) throws TaskException {
    return superType.accept(new ClassTypeFinder());
  }
  
  /**
   * Resolves a type to its ClassType. Proxies are followed recursively to their target and class
   * types are returned as they are; base types and composite types throw a TaskException.
   */
  private static class ClassTypeFinder implements TypeVisitorReturnException<ClassType, TaskException>{
    
    @Override
    public ClassType handle(AtomicType atomicType) throws TaskException {
      return atomicType.accept(new AtomicTypeVisitorReturnException<ClassType, TaskException>() {
        @Override
        public ClassType handle(BaseType baseType) throws TaskException {
          throw new TaskException("ConstructorCallGenerationTask: No BaseType allowed here!");
        }
        @Override
        public ClassType handle(ClassType clazz) throws TaskException {
          return clazz;
        }
      });
    }
    
    @Override
    public ClassType handle(CompositeType compositeType) throws TaskException {
      throw new TaskException("ConstructorCallGenerationTask: No SumType allowed here!");
    }
    
    @Override
    public ClassType handle(TypeProxy typeProxy) throws TaskException {
      return typeProxy.getTarget().accept(this);
    }
  }

  /**
   * Only references already resolved to a concrete constructor are accepted. The by-signature and
   * invalid states throw, with the state appended to the message.
   */
  private Constructor getConstructorFromConstructorReference(ConstructorReference reference) throws TaskException {
    String exceptionMessage =  "ConstructorCallGenerationTask: ConstructorReference needs to be in " +
        "ConstructorByReferenceState at this point. Current state: ";
    return reference.getState().accept(new ConstructorReferenceStateVisitorReturnException<Constructor, TaskException>() {
        
        @Override
      public Constructor handle(ConstructorByTypeAndSignatureState byName) throws TaskException {
        throw new TaskException(exceptionMessage + byName);
      }
      
      @Override
      public Constructor handle(ConstructorInvalidState invalid) throws TaskException {
        throw new TaskException(exceptionMessage + invalid);
      }

      @Override
      public Constructor handle(ConstructorByReferenceState byReference) {
        return byReference.getTarget();
      }
    });
  }
  
  /**
   * Converts a model parameter list into generator parameters in the same order, keeping the
   * names. Each type is mapped through the generator model, which throws if a type has no
   * generated counterpart.
   */
  private List<GenParameter> createGenParameters(ProductType parameters) throws GenTypeNotReferencedException {
    List<ProductElementType> elements = parameters.getElements();
    List<GenParameter> result = new LinkedList<GenParameter>();
    for(ProductElementType productElement : elements){
      GenType paramType = this.generatorModel.getGenTypeForType(productElement.getType());
      result.add(GenParameter.create(productElement.getName(), paramType));
    }
    return result;
  }
  
  /**
   * Constructors are operations with an empty name whose return type is the implementation class
   * itself.
   */
  private void generateConstructor(GenClassClass genClassClass, List<GenParameter> genParameters, String methodBody, GenVisibility visibility) {
    GenComment comment =  GenComment.create("/** \n\t * Creates an instance of type "+genClassClass.getName()+"\n\t **/");
    GenJavaOperation constructor = GenJavaOperation.create("", visibility, genParameters, new Vector<>(), methodBody, genClassClass, new Vector<>(), comment);
    genClassClass.addConstructor(constructor);
  }
  
  /**
   * Body of the map-taking constructor. The field map is created first because $super writes into
   * it, and $initializeOnCreation runs last so the supertype objects already exist. Example with
   * parameter a: this.$generatedObjects = new ...MutableMap<...>(); this.$super($generatedObjects,
   * a); this.$initializeOnCreation(a);
   */
  private String generateSuperCall(List<GenParameter> genParametersWithMap, List<GenParameter> genParameters) {
    return "this.$generatedObjects = new de.raldatia.wtf.context.model.collections.MutableMap<de.raldatia.wtf.context.model.Str,de.raldatia.wtf.context.model.AnyType>();\n\t\tthis.$super("+generateParameterString("",genParametersWithMap)+";\n\t\tthis.$initializeOnCreation("+generateParameterString("", genParameters)+";";   
  }
    
  /**
   * Joins the parameter names with a comma and a space after the given prefix, then appends the
   * closing parenthesis; the caller writes the opening one. The prefix ", " and names a, b give ,
   * a, b) while an empty list with an empty prefix gives just ).
   */
  private String generateParameterString(String prefix, List<GenParameter> genParameters) {
    StringBuilder superCall = new StringBuilder(prefix);
    Iterator<GenParameter> parameterIterator = genParameters.iterator();
    while(parameterIterator.hasNext()){
      GenParameter parameter = parameterIterator.next();
      superCall.append(parameter.getName());
      if(parameterIterator.hasNext()) superCall.append(", ");
    }
    superCall.append(")");
    return superCall.toString();
  }

  /**
   * Builds the argument list for the supertype constructor. It emits one getter call per
   * parameter, numbered from 1 to match the tuple fields and each with an explicit type argument,
   * then the parenthesis that closes the constructor call. Two parameters of types A and B give
   * tuple_1_2.<A>getValue1(), tuple_1_2.<B>getValue2())
   */
  private String generateTupleGetterCallString(String tupleName, List<GenParameter> constructorParametersWithoutMap){
    StringBuilder call = new StringBuilder();
    
    int genericFieldCount = 0;
    Iterator<GenParameter> parameters = constructorParametersWithoutMap.iterator();
    while(parameters.hasNext()){
      genericFieldCount++;
      GenParameter current = parameters.next();
      call.append(tupleName);
      call.append(".<");
      call.append(current.getTyp().getFullyQualifiedNameWithGenericArguments());
      call.append(">");
      call.append("getValue");
      call.append(""+genericFieldCount);
      call.append("(");
      call.append(")");
      if(parameters.hasNext()){
        call.append(", ");
      }
    }
    
    call.append(")");
    
    return call.toString();
  }
  
  /**
   * Groups, attributes and operations need no handling in this task.
   */
  @Override
  public void handleGroup(Group g) throws TaskException {
  }

  @Override
  public void handleAttribute(Attribute a, ClassType owner) throws TaskException {
  }

  @Override
  public void handleConstructorOrOperation(ConstructorOrOperation coo, ClassType owner) throws TaskException {
  }
}
