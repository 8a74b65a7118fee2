/*
 * Checks the supertypes that SupertypesFillTask leaves on a model, using small models written in
 * the model DSL. Each test passes one DSL string to getModel. getModel scans and parses the
 * string, then runs a chain of walker tasks on one executor, with SupertypesFillTask last in the
 * chain. The test then inspects the supertype collections on Anything, its prototype, classes, sum
 * and product prototypes, String and Integer. Entries may be TypeProxy references, so most
 * comparisons first resolve them with HelperUtils.getReferencedType, and checkSupertypes compares
 * two collections without regard to order.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.CyclicInheritanceCheck;
import de.raldatia.wtf.walker.tasks.PrototypesTask;
import de.raldatia.wtf.walker.tasks.SubtypesFillTask;
import de.raldatia.wtf.walker.tasks.SupertypesFillTask;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.junit.Assert;
import org.junit.Test;

/**
 * The class has no fields and each test builds its own model, scanner, parser and executor, so
 * tests share no state and can run in any order.
 */
public class TestSupertypesFillTask {

  /**
   * Runs the whole front end on the given input and returns the model only after asserting that
   * parsing reported no exceptions and that all five walker tasks ended with an OK result. A
   * broken DSL string or a failing task therefore stops the test here instead of showing up later
   * as a wrong supertype count.
   */
  private Model getModel(SimpleScannerInput input) throws CyclicDependencyException, InterruptedException,
      ExecutionException, NoValidTokenStreamException {
    // The parser is created on the same stream object the scanner has just written its tokens
    // into.
    TokenStream output = FilteredTokenStream.create();
    Scanner scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    Parser parser = Parser.create(output);
    
    Model model = null;
    model = parser.parse();
    // Parser problems are read back through getExceptions; requiring zero makes a malformed DSL
    // string fail at this point instead of yielding a partial model.
    Assert.assertEquals(0, parser.getExceptions().size());
    
    // Every task gets the same model and the same executor. The tests find supertypes on the very
    // model returned by parse, so the tasks change that model object rather than building a new
    // one.
    TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
    SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
    SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
    SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
    SimpleWalkerTaskForTypes supertypesFillTask = SupertypesFillTask.create(model, taskmanager);
    // These calls link the tasks into one chain: referencer, then cyclic inheritance check, then
    // subtypes fill, then prototypes, and last supertypes fill. Each call names the task the
    // receiver depends on, so changing a link changes the order the executor may run them in.
    cyclicInheritance.addDependency(referencer);
    subtypesFillTask.addDependency(cyclicInheritance);
    prototypesTask.addDependency(subtypesFillTask);
    supertypesFillTask.addDependency(prototypesTask);
    // The tasks are handed to the executor only through their create calls; this single call
    // starts every one of them.
    taskmanager.startAllKnownTasks();
    // Declared final so the anonymous visitor below can capture and fill them.
    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    // Collects the task results and shuts this executor down; a new executor is made on every call
    // to getModel.
    final Collection<TaskResult> results =  taskmanager.getResultsAndShutdown();
    for (final TaskResult current : results) {
      // accept calls back the handler that matches the result's kind, which sorts each result into
      // the OK list or the failure list without instanceof checks.
      current.accept(new TaskResultVisitor(){
        @Override
        public void handleOkTaskResult(final OKTaskResult result) {
          okResult.add(result);
        }
        
        @Override
        public void handleExceptionalTaskResult(
            final ExceptionalTaskResult result) {
          failResult.add(result);
        }
      });
    }
    // Five is the number of tasks created above: referencer, prototypes, subtypes fill, cyclic
    // check and supertypes fill. Adding or removing a task in the setup means changing this count.
    Assert.assertEquals(5, okResult.size());
    // A nonzero count means at least one task produced an ExceptionalTaskResult; the failure
    // message shows only the count, not the exception carried inside.
    Assert.assertEquals(0, failResult.size());
    return model;
  }
  
  // group group = [class class= { Attribute : String;};]
  @Test
  public void testModelWithoutSum() throws Exception {
    // Smallest case: one group, one class, one attribute of plain String, and no sum types
    // anywhere.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Class:class={Attribute:String;};];");
    Model model = this.getModel(input);
    // Anything and its prototype both end with empty supertype lists; every test begins with these
    // two checks.
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    // The first element of the first group, here the only class.
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    // With no sums present, the class, String and Integer each keep exactly one entry.
    Assert.assertEquals(1, clss.getSuperTypes().size());
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // group group = [class class= {
  // Attribute1: String    | Integer  | Class;
  // Attribute2: String    | Integer;
  // };]
  @Test
  public void testNormalContainsInheritance() throws Exception {
    // Two sums in one class: Attribute1 lists String, Integer and the only class, and Attribute2
    // lists String and Integer.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Class:class={Attribute1:{String,Integer,Class}; Attribute2:{String,Integer};};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    // Attributes are taken in the order they are written, Attribute1 then Attribute2.
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    
    // The sum written on the attribute keeps an empty list; supertypes are attached to the
    // prototype from getPrototype, and that is what the next lines inspect.
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // An identity check, not equals: the prototype of Attribute1's sum is the very object that is
    // Anything's prototype, so it shares Anything's empty supertype list.
    Assert.assertTrue(attr1Type == model.getAnything().getPrototype());
    Assert.assertEquals(0, supertypesAttr1.size());
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // Attribute2's prototype has one supertype, Anything's prototype.
    Assert.assertEquals(1, supertypesAttr2.size());
    Iterator<Type> superTypesAttr2Iterator = supertypesAttr2.iterator();
    // Entries may be TypeProxy wrappers; getReferencedType resolves one to the type it refers to
    // before the comparison.
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr2Iterator.next()));
    
    Assert.assertEquals(1, clss.getSuperTypes().size());
    // The counts fit one entry for Anything's prototype plus one for each other sum prototype that
    // names the type directly. String is also named by Attribute2, giving 2. The class is named
    // only by Attribute1, whose prototype is Anything's, giving 1.
    Assert.assertEquals(2, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
  }
  
  // group group = [class class= {
  // Attribute1: String    | Integer  | Class;
  // Attribute2: String    | Integer;
  // }
  //
  // class2 class2 = {}
  // ;]
  @Test
  public void testNormalContainsInheritance2() throws Exception {
    // Same class as in testNormalContainsInheritance plus an empty Class2, so Attribute1 no longer
    // names every class in the model.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Class:class={Attribute1:{String,Integer,Class}; Attribute2:{String,Integer};};"
    		+ "Class2:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // Unlike the previous test, Attribute1's prototype is now a separate object from Anything's
    // prototype and lists it as its single supertype.
    Assert.assertEquals(1, supertypesAttr1.size());
    Iterator<Type> superTypesAttr1Iterator = supertypesAttr1.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // Iteration order is checked here: Attribute1's prototype comes first, compared directly
    // without getReferencedType, and the reference to Anything's prototype comes second.
    Assert.assertEquals(2, supertypesAttr2.size());
    Iterator<Type> superTypesAttr2Iterator = supertypesAttr2.iterator();
    Assert.assertEquals(attr1Type, superTypesAttr2Iterator.next());
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr2Iterator.next()));
    
    // Each count is one higher than in testNormalContainsInheritance. The class now gets
    // Anything's prototype plus Attribute1's own prototype, giving 2. String and Integer get
    // Anything's prototype, Attribute1's and Attribute2's, giving 3.
    Assert.assertEquals(2, clss.getSuperTypes().size());
    Assert.assertEquals(3, model.getString().getSuperTypes().size());
    Assert.assertEquals(3, model.getInteger().getSuperTypes().size());
  }
  
  // class A = {
  // Attribute1: String    | Integer  | A;
  // Attribute2: B    | C;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  @Test
  public void testContainsInheritanceOverClassInheritanceAndSumSupertypeIsAnClass() throws Exception {
    // A has Attribute1 over String, Integer and A itself, and Attribute2 over B and C, which both
    // extend A. An unrelated empty Class completes the group.
    SimpleScannerInput input = new SimpleScannerInput(
      		"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{B,C};}; B:class=A+{}; C:class=A+{};"+
      		" Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    // The first group element, which in this input is A, not the class declared as Class.
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    Assert.assertEquals(1, supertypesAttr1.size());
    Iterator<Type> superTypesAttr1Iterator = supertypesAttr1.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    // Attribute2's prototype lists three supertypes: Attribute1's prototype, A, which B and C both
    // extend, and Anything's prototype.
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(attr1Type);
    expectedSupertypes.add(clss);
    expectedSupertypes.add(model.getAnything().getPrototype());
    // Expected entries are bare prototypes and classes, because checkSupertypes resolves each
    // actual entry before matching it.
    checkSupertypes(expectedSupertypes, supertypesAttr2);
    
    // A is named only by Attribute1, giving 2 with Anything's prototype. String and Integer are
    // likewise named only by Attribute1, giving 2 each.
    Assert.assertEquals(2, clss.getSuperTypes().size());
    Assert.assertEquals(2, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
  }
  
  
  // class A = {
  // Attribute1: String    | Integer  | A;
  // Attribute2: String |C;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  @Test
  public void testContainsInheritanceOverClassInheritance2() throws Exception {
    // Same as the previous input except that Attribute2 is String or C instead of B or C.
    SimpleScannerInput input = new SimpleScannerInput(
      		"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{String,C};}; B:class=A+{}; C:class=A+{};"+
      		" Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    Assert.assertEquals(1, supertypesAttr1.size());
    Iterator<Type> superTypesAttr1Iterator = supertypesAttr1.iterator();
    Type supertype = superTypesAttr1Iterator.next();
    // The entry must equal a proxy rebuilt from dummy tokens, the name Anything and Anything's
    // prototype. The assertion passes only if TypeProxy equality accepts such a rebuilt proxy.
    ByReferenceState state = ByReferenceState.create(model.getAnything().getPrototype(), 
    		UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())));
    TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state, DummyToken.getInstance());
    Assert.assertEquals(typeProxy, supertype);
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(supertype));
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    // A is not expected above Attribute2 here, because String does not extend A. Only Attribute1's
    // prototype, which names both String and A (the parent of C), and Anything's prototype remain.
    expectedSupertypes.add(attr1Type);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr2);
    
    // String is named by Attribute1 and Attribute2, giving 3 with Anything's prototype. Integer is
    // named only by Attribute1, giving 2, and A only by Attribute1, giving 2.
    Assert.assertEquals(2, clss.getSuperTypes().size());
    Assert.assertEquals(3, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
  }
  
  // class A = {
  // Attribute1: A | B | C;
  // Attribute2: A | B;
  // Attribute3: B | C;
  // Attribute4: A | C;
  // }
  //
  // class B = {}
  //
  // class C = {}
  //
  // class Class = {}
  @Test
  public void testNormalContainsInheritance3() throws Exception {
    // B, C and Class are empty and unrelated. A's four attributes are sums over A, B and C: all
    // three first, then each pair.
    SimpleScannerInput input = new SimpleScannerInput(
      		"Group:group=[A:class={Attribute1:{A,B,C}; Attribute2:{A,B}; Attribute3:{B,C}; Attribute4:{A,C};}; B:class={};"+
      		" C:class={}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    Attribute attr3 = attrIterator.next();
    Attribute attr4 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // Attribute1's prototype, over all of A, B and C, has only Anything's prototype above it.
    Assert.assertEquals(1, supertypesAttr1.size());
    Iterator<Type> superTypesAttr1Iterator = supertypesAttr1.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));
    
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // Each two-element sum is a subset of Attribute1's, and Attribute1's prototype is expected
    // above each one. These checks fix the iteration order: the Anything reference first, then
    // Attribute1's prototype.
    Assert.assertEquals(2, supertypesAttr2.size());
    Iterator<Type> superTypesAttr2Iterator = supertypesAttr2.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr2Iterator.next()));
    Assert.assertEquals(attr1Type, superTypesAttr2Iterator.next());
    
    Assert.assertEquals(0, ((SumType)attr3.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr3 = ((SumType) ((SumType)attr3.getAttrType()).getPrototype()).getSuperTypes();
    Assert.assertEquals(2, supertypesAttr3.size());
    Iterator<Type> superTypesAttr3Iterator = supertypesAttr3.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr3Iterator.next()));
    Assert.assertEquals(attr1Type, superTypesAttr3Iterator.next());
    
    Assert.assertEquals(0, ((SumType)attr4.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr4 = ((SumType) ((SumType)attr4.getAttrType()).getPrototype()).getSuperTypes();
    Assert.assertEquals(2, supertypesAttr4.size());
    Iterator<Type> superTypesAttr4Iterator = supertypesAttr4.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr4Iterator.next()));
    Assert.assertEquals(attr1Type, superTypesAttr4Iterator.next());
    
    // A is named by Attribute1, Attribute2 and Attribute4, giving 4 with Anything's prototype.
    // String and Integer appear in no sum and keep 1.
    Assert.assertEquals(4, clss.getSuperTypes().size());
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // class A = {
  // Attribute1: String    | Integer  | A;
  // Attribute2: B    | C;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  // class Class = {}
  @Test
  public void testSumSupertypeIsAnClass() throws Exception {
    // Same input string and same expectations as
    // testContainsInheritanceOverClassInheritanceAndSumSupertypeIsAnClass. Only the order of the
    // expected list differs, and checkSupertypes ignores that order.
    SimpleScannerInput input = new SimpleScannerInput(
      		"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{B,C};}; B:class=A+{}; C:class=A+{};"+
      		" Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    Assert.assertEquals(1, supertypesAttr1.size());
    Iterator<Type> superTypesAttr1Iterator = supertypesAttr1.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(attr1Type);
    expectedSupertypes.add(model.getAnything().getPrototype());
    expectedSupertypes.add(clss);
    checkSupertypes(expectedSupertypes, supertypesAttr2);
    
    Assert.assertEquals(2, clss.getSuperTypes().size());
    Assert.assertEquals(2, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
  }
  
  // class A = {
  // Attribute1: String    | Integer  | A;
  // Attribute2: B    | C;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  // class D = A+{}
  //
  // class Class = {}
  @Test
  public void testSumSupertypeIsAnClass2() throws Exception {
    // Adds D, a third subclass of A that no sum names. Attribute2's prototype is still expected to
    // have exactly A, Attribute1's prototype and Anything's prototype above it, so an extra
    // subclass outside the sum changes nothing here.
    SimpleScannerInput input = new SimpleScannerInput(
      		"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{B,C};}; B:class=A+{}; C:class=A+{};"+
      		" D:class=A+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    Assert.assertEquals(1, supertypesAttr1.size());
    Iterator<Type> superTypesAttr1Iterator = supertypesAttr1.iterator();
    // Besides resolving to Anything's prototype, the entry must equal a freshly rebuilt proxy, as
    // in testContainsInheritanceOverClassInheritance2.
    Type supertype = superTypesAttr1Iterator.next();
    ByReferenceState state = ByReferenceState.create(model.getAnything().getPrototype(), 
    		UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())));
    TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state, DummyToken.getInstance());
    Assert.assertEquals(typeProxy, supertype);
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(supertype));
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(clss);
    expectedSupertypes.add(attr1Type);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr2);
    
    Assert.assertEquals(2, clss.getSuperTypes().size());
    Assert.assertEquals(2, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
  }
  
  
  // class A = {
  // Attribute1: B    | C;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  // class Class = {}
  @Test
  public void testSumSupertypeIsAnClass3() throws Exception {
    // A's only attribute is B or C, both subclasses of A, and neither String nor Integer appears
    // in any sum.
    SimpleScannerInput input = new SimpleScannerInput(
      		"Group:group=[A:class={ Attribute1:{B,C};}; B:class=A+{}; C:class=A+{};"+
      		" Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    Assert.assertEquals(2, supertypesAttr1.size());
    // Compared as sets without resolving the actual entries, so this relies on TypeProxy's equals
    // and hashCode agreeing. Both expected entries are proxies: one over Anything's prototype
    // named Anything, and one over A's prototype carrying A's name.
    Set<Type> expectedTypes = new HashSet<Type>();
    ByReferenceState state = ByReferenceState.create(model.getAnything().getPrototype(), 
    		UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())));
    expectedTypes.add(TypeProxy.create(DummyToken.getInstance(), state, DummyToken.getInstance()));
    state = ByReferenceState.create(clss.getPrototype(),clss.getName());
    expectedTypes.add(TypeProxy.create(DummyToken.getInstance(), state, DummyToken.getInstance()));
    Set<Type> actualTypes = new HashSet<Type>(supertypesAttr1);
    Assert.assertEquals(expectedTypes, actualTypes);
    // A is in no sum, so it keeps one entry; so do String and Integer.
    Assert.assertEquals(1, clss.getSuperTypes().size());
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // class A = {
  // Attribute1: String    | Integer  | A;
  // Attribute2: String    | A
  // Attribute3: B  	     | C;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  // class Class = {}
  @Test
  public void testTransitiveInheritance() throws Exception {
    // Three sums in A. Attribute2 (String or A) is a subset of Attribute1 (String, Integer or A).
    // Attribute3 (B or C) covers only subclasses of A.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{String,A}; Attribute3:{B,C};}; B:class=A+{};"+
        " C:class=A+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    ClassType clss = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
    Iterator<Attribute> attrIterator = clss.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    Attribute attr3 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    Assert.assertEquals(1, supertypesAttr1.size());
    Iterator<Type> superTypesAttr1Iterator = supertypesAttr1.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Type attr2Type = ((SumType)attr2.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(model.getAnything().getPrototype());
    expectedSupertypes.add(attr1Type);
    // Attribute1's prototype is expected above Attribute2's, whose elements String and A both
    // occur in Attribute1.
    checkSupertypes(expectedSupertypes, supertypesAttr2);
    
    Assert.assertEquals(0, ((SumType)attr3.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr3 = ((SumType) ((SumType)attr3.getAttrType()).getPrototype()).getSuperTypes();
    // The transitive case: Attribute3's prototype gets A directly, plus every sum prototype that
    // names A, here Attribute1's and Attribute2's, plus Anything's prototype, four entries in all.
    expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(attr1Type);
    expectedSupertypes.add(attr2Type);
    expectedSupertypes.add(clss);
    expectedSupertypes.add(model.getAnything().getPrototype());
    // order of types are chaotic
    checkSupertypes(expectedSupertypes, supertypesAttr3);
    
    // A is named by Attribute1 and Attribute2, giving 3 with Anything's prototype, and String
    // likewise gives 3. Integer is named only by Attribute1, giving 2.
    Assert.assertEquals(3, clss.getSuperTypes().size());
    Assert.assertEquals(3, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
  }
  
  // class A = {
  // Attribute1: {};
  // Attribute2: String    		| A;
  // Attribute3: Integer  	 	| String;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  // class Class = {}
  @Test
  public void testEmptySum() throws Exception {
    // Attribute1 is the empty sum. The other two sums share String, but neither contains the
    // other.
    SimpleScannerInput input = new SimpleScannerInput(
        " Group:group=[A:class={Attribute1:{}; Attribute2:{String,A}; Attribute3:{Integer,String};}; B:class=A+{};"+
        " C:class=A+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    // The four classes are taken as A, B, C and then Class. A different iteration order would
    // silently swap them, because every cast to ClassType would still succeed.
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    ClassType clssC = (ClassType) iterator.next();
    ClassType clssClass = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    Attribute attr3 = attrIterator.next();
    
    // These prototypes are read before the Attribute1 checks because they belong in Attribute1's
    // expected list.
    Type attr2Type = ((SumType) attr2.getAttrType()).getPrototype();
	Type attr3Type = ((SumType) attr3.getAttrType()).getPrototype();
    
	Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    // The empty sum's prototype is expected below every type in the model: all four classes, both
    // other sum prototypes and Anything's prototype, seven entries.
    expectedSupertypes.add(clssA);
    expectedSupertypes.add(clssB);
    expectedSupertypes.add(clssC);
    expectedSupertypes.add(clssClass);
    expectedSupertypes.add(attr3Type);
    expectedSupertypes.add(attr2Type);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // Attribute2 and Attribute3 each get only Anything's prototype; neither is expected above the
    // other.
    Assert.assertEquals(1, supertypesAttr2.size());
    Iterator<Type> superTypesAttr2Iterator = supertypesAttr2.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr2Iterator.next()));
    
    Assert.assertEquals(0, ((SumType)attr3.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr3 = ((SumType) ((SumType)attr3.getAttrType()).getPrototype()).getSuperTypes();
    Assert.assertEquals(1, supertypesAttr3.size());
    Iterator<Type> superTypesAttr3Iterator = supertypesAttr3.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr3Iterator.next()));
    
    // A is named by Attribute2, giving 2 with Anything's prototype. B and C are named by no sum,
    // giving 1, and Class is not checked.
    Assert.assertEquals(2, clssA.getSuperTypes().size());
    Assert.assertEquals(1, clssB.getSuperTypes().size());
    Assert.assertEquals(1, clssC.getSuperTypes().size());
    
    
    // String is named by Attribute2 and Attribute3, giving 3, and Integer only by Attribute3,
    // giving 2.
    Assert.assertEquals(3, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
  }
  
  // class A = {
  // Attribute1: {};
  // Attribute2: String    		| A	| Anything;
  // Attribute3: Integer  	 	| String;
  // }
  //
  // class B = A+{}
  //
  // class C = A+{}
  //
  // class Class = {}
  @Test
  public void testEmptySum2() throws Exception {
    // Same as testEmptySum except that Attribute2 also lists Anything itself.
    SimpleScannerInput input = new SimpleScannerInput(
        " Group:group=[A:class={Attribute1:{}; Attribute2:{String,A,Anything}; Attribute3:{Integer,String};}; B:class=A+{};"+
        " C:class=A+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    ClassType clssC = (ClassType) iterator.next();
    ClassType clssClass = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    Attribute attr3 = attrIterator.next();
    
	Type attr3Type = ((SumType) attr3.getAttrType()).getPrototype();
    
	Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    // Six entries now instead of seven: Attribute2's prototype is not expected separately. The
    // four classes, Attribute3's prototype and Anything's prototype remain.
    expectedSupertypes.add(clssA);
    expectedSupertypes.add(clssB);
    expectedSupertypes.add(clssC);
    expectedSupertypes.add(clssClass);
    expectedSupertypes.add(attr3Type);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr2 = ((SumType) ((SumType)attr2.getAttrType()).getPrototype()).getSuperTypes();
    // With Anything among its elements, Attribute2's prototype ends with no supertypes at all.
    Assert.assertEquals(0, supertypesAttr2.size());
    
    Assert.assertEquals(0, ((SumType)attr3.getAttrType()).getSuperTypes().size());
    Collection<Type> supertypesAttr3 = ((SumType) ((SumType)attr3.getAttrType()).getPrototype()).getSuperTypes();
    Assert.assertEquals(1, supertypesAttr3.size());
    Iterator<Type> superTypesAttr3Iterator = supertypesAttr3.iterator();
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(superTypesAttr3Iterator.next()));
    
    // Compared with testEmptySum, A drops from 2 to 1 and String from 3 to 2, so Attribute2 no
    // longer adds an entry to the types it names.
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    Assert.assertEquals(1, clssB.getSuperTypes().size());
    Assert.assertEquals(1, clssC.getSuperTypes().size());
    
    Assert.assertEquals(2, model.getString().getSuperTypes().size());
    Assert.assertEquals(2, model.getInteger().getSuperTypes().size());
    
    // Integer has two entries. This pins the first one in iteration order: it must equal a proxy
    // rebuilt over Anything's prototype with the name Anything, and it must resolve to that
    // prototype.
    ByReferenceState state = ByReferenceState.create(model.getAnything().getPrototype(), UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())));
    TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state, DummyToken.getInstance());
    Assert.assertEquals(typeProxy, model.getInteger().getSuperTypes().iterator().next());
    Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils.getReferencedType(model.getInteger().getSuperTypes().iterator().next()));
  }
  
  // Tests: TransitiveInheritance is working and also a sum with elements which are classes works

  // class A = {
  // Attribute1: C  	 	| D;
  // }
  // class B = A+{}
  // class C = B+{}
  // class D = B+{}
  // class Class = {}
  @Test
  public void testTransitiveInheritanceAndSumSupertypeIsClass() throws Exception {
    // A two-level chain: B extends A, C and D extend B, and A's only attribute is C or D.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:{C,D};}; B:class=A+{}; C:class=B+{}; D:class=B+{};"+
        " Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    // Only A and B are needed, taken as the first two group elements.
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    // Both ancestors, B and A, are expected above the prototype of the sum of C and D, not only
    // the nearest common parent B.
    expectedSupertypes.add(clssA);
    expectedSupertypes.add(clssB);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    
    // A and B are in no sum, so each keeps one entry; so do String and Integer.
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    Assert.assertEquals(1, clssB.getSuperTypes().size());
    
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // Tests: TransitiveInheritance is working and also a sum with elements which are classes works
  
  // class A = {
  // Attribute1: B	 	| C;
  // Attribute2: D	 	| E	 	| F	 	| G;
  // }
  // class B = A+{}
  // class C = A+{}
  // class D = B+{}
  // class E = B+{}
  // class F = C+{}
  // class G = C+{}
  // class Class = {}
  @Test
  public void testTransitiveInheritanceAndSumSupertypeIsClass2() throws Exception {
    // A two-level tree under A: B and C extend A, D and E extend B, F and G extend C. Attribute1
    // is B or C, and Attribute2 is all four grandchildren.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:{B,C}; Attribute2:{D,E,F,G};}; B:class=A+{}; C:class=A+{}; D:class=B+{}; E:class=B+{};" +
        " F:class=C+{}; G:class=C+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    Attribute attr2 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(clssA);
    expectedSupertypes.add(model.getAnything().getPrototype());
    // Attribute1's prototype gets A, the common parent of B and C, and Anything's prototype; B and
    // C themselves are not expected.
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    
    Assert.assertEquals(0, ((SumType)attr2.getAttrType()).getSuperTypes().size());
    Type attr2Type = ((SumType)attr2.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr2 = ((SumType) attr2Type).getSuperTypes();
    // order of types are chaotic
    expectedSupertypes = new ArrayList<Type>();
    // Attribute2's prototype gets A and Attribute1's prototype but neither B nor C, since B is the
    // parent only of D and E, and C only of F and G.
    expectedSupertypes.add(clssA);
    expectedSupertypes.add(attr1Type);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr2);
    
    // A is named by no sum, so it keeps one entry.
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // Tests: TransitiveInheritance is working and also a sum with elements which are classes works
  
  // class A = {
  // Attribute1: C	 	| D;
  // }
  // class B = A+{}
  // class C = B+{}
  // class D = B+{}
  // class Class = {}
  @Test
  public void testTransitiveInheritanceAndSumSupertypeIsClass3() throws Exception {
    // Same model as testTransitiveInheritanceAndSumSupertypeIsClass, written on one line, with the
    // expected entries in a different order.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:{C,D};}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    
    Assert.assertEquals(0, ((SumType)attr1.getAttrType()).getSuperTypes().size());
    Type attr1Type = ((SumType)attr1.getAttrType()).getPrototype();
    Collection<Type> supertypesAttr1 = ((SumType) attr1Type).getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(clssB);
    expectedSupertypes.add(clssA);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    Assert.assertEquals(1, clssB.getSuperTypes().size());
    
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // TEST : product needs a supertype for abstract product and a product should have a supertype own product and sum if it is list
  // class A = { 
  // Attribute1: (name: String, alter: Integer, b: B, clss: Class)
  // }
  // class B = A+{}
  // class C = B+{}
  // class D = B+{}
  // class Class = {}
  @Test
  public void testProductHierarchie() throws Exception {
    // Attribute1 is a product of four named fields of types String, Integer, B and Class, not a
    // sum, so its type is used through Type without a cast.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:(name:String, alter: Integer, b:B, clss:Class);}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    // C and D are skipped so that the fifth element, Class, is at hand for building the expected
    // product.
    iterator.next();
    iterator.next();
    ClassType clss = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    
    // The product written on the attribute has no supertypes; they sit on its prototype.
    Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
    Type attr1Type = attr1.getAttrType().getPrototype();
    Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    
    // A hand-built copy of the abstract product expected among the supertypes: fields named by
    // position p$1 to p$4, each a by-reference proxy to the field's type. Matching it against the
    // model's instance depends on ProductType equality accepting the dummy tokens.
    ProductType abstrProductCreated = ProductType.create(DummyToken.getInstance(), DummyToken.getInstance());
    ByReferenceState state = ByReferenceState.create(model.getString(), model.getString().getTypeName());
    TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$1", typeProxy, DummyToken.getInstance()));
    state = ByReferenceState.create(model.getInteger(), model.getInteger().getTypeName());
    typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$2", typeProxy, DummyToken.getInstance()));
    state = ByReferenceState.create(clssB, clssB.getName());
    typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$3", typeProxy, DummyToken.getInstance()));
    ByReferenceState state2 = ByReferenceState.create(clss, clss.getName());
    TypeProxy typeProxy2 = TypeProxy.create(DummyToken.getInstance(), state2);
    abstrProductCreated.addElement(ProductElementType.create("p$4", typeProxy2, DummyToken.getInstance()));
    
    // Expected above the product prototype: Anything's prototype and the abstract product.
    expectedSupertypes.add(model.getAnything().getPrototype());
    expectedSupertypes.add(abstrProductCreated);
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    
    ProductType abstrProduct = null;
    // The hand-built copy has no supertypes of its own, so the equal instance held by the model is
    // found here. That instance's supertypes must be just Anything's prototype.
    for(Type t : supertypesAttr1){
    	if(t.equals(abstrProductCreated)){
    		abstrProduct = (ProductType)t;
    		break;
    	}
    }
    Assert.assertNotNull(abstrProduct);
    expectedSupertypes = new ArrayList<Type>();
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, abstrProduct.getSuperTypes());
    
    // String and Integer are field types, not sum elements, so each keeps one entry.
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    Assert.assertEquals(1, clssB.getSuperTypes().size());
    
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // TEST : product needs a supertype for abstract product/sum and a product should have a supertype own product and sum if it is list
  // class A = {
  // Attribute1: (p1:String, p2: Integer, p3:B, p4:Class)
  // }
  // class B = A+{}
  // class C = B+{}
  // class D = B+{}
  // class Class = {}
  @Test
  public void testProductHierarchie2() throws Exception {
    // Same shape as testProductHierarchie but with the fields named p1 to p4. The abstract product
    // is now read from the model through getAbstractPrototype instead of being built by hand.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:(p1:String, p2: Integer, p3:B, p4:Class);}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    
    Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
    Type attr1Type = attr1.getAttrType().getPrototype();
    Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    
    expectedSupertypes.add(model.getAnything().getPrototype());
    // getAbstractPrototype of the product prototype must be among its supertypes, next to
    // Anything's prototype.
    expectedSupertypes.add(((ProductType)attr1Type).getAbstractPrototype());
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    Assert.assertEquals(1, clssB.getSuperTypes().size());
    
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // TEST : product needs a supertype for abstract product/sum and a product should have a supertype own product and sum if it is list
  // class A = {
  // Attribute1: {(name:String, alter: Integer, b:B, clss:Class)  ,String}
  // }
  // class B = A+{}
  // class C = B+{}
  // class D = B+{}
  // class Class = {}
  @Test
  public void testProductHierarchie3() throws Exception {
    // Attribute1 is now a sum of the product and String, so the product gets supertypes from both
    // the sum and the abstract product.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:{(name:String, alter: Integer, b:B, clss:Class),String};}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    iterator.next();
    iterator.next();
    ClassType clss = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    
    Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
    Type attr1Type = attr1.getAttrType().getPrototype();
    Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    
    // The sum's own prototype has only Anything's prototype above it.
    expectedSupertypes.add(model.getAnything().getPrototype());
    
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    SumType sum = ((SumType)attr1Type);
    // The product is taken as the sum prototype's second element even though it is written first;
    // the cast to ProductType fails if that order changes.
    Iterator<Type> iterator2 = sum.getElements().iterator();
    iterator2.next();
    ProductType productPrototyp = (ProductType) iterator2.next();
    expectedSupertypes = new ArrayList<Type>();
    
    ProductType abstrProductCreated = ProductType.create(DummyToken.getInstance(), DummyToken.getInstance());
    ByReferenceState state = ByReferenceState.create(model.getString(), model.getString().getTypeName());
    TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$1", typeProxy, DummyToken.getInstance()));
    state = ByReferenceState.create(model.getInteger(), model.getInteger().getTypeName());
    typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$2", typeProxy, DummyToken.getInstance()));
    state = ByReferenceState.create(clssB, clssB.getName());
    typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$3", typeProxy, DummyToken.getInstance()));
    ByReferenceState state2 = ByReferenceState.create(clss, clss.getName());
    TypeProxy typeProxy2 = TypeProxy.create(DummyToken.getInstance(), state2);
    abstrProductCreated.addElement(ProductElementType.create("p$4", typeProxy2, DummyToken.getInstance()));
    // The product prototype's expected supertypes: the abstract product copy, the enclosing sum's
    // prototype and Anything's prototype.
    expectedSupertypes.add(abstrProductCreated);
    expectedSupertypes.add(sum);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, productPrototyp.getSuperTypes());
    
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    
    // String is named directly by the sum, giving 2. Integer appears only inside the product,
    // giving 1.
    Assert.assertEquals(2, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  // TEST : product needs a supertype for abstract product/sum and a product should have a supertype own product and sum if it is list
  // class A = {
  // Attribute1: {(name:String, alter: Integer, b:B, clss:Class)  , (p1:String, p2: Integer, p3:B, p4:Class)}
  // }
  // class B = A+{}
  // class C = B+{}
  // class D = B+{}
  // class Class = {}
  @Test
  public void testProductHierarchie4() throws Exception {
    // A sum of two products whose fields have the same types but different names.
    SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[A:class={Attribute1:{(name:String, alter: Integer, b:B, clss:Class),(p1:String, p2: Integer, p3:B, p4:Class)};}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
    Model model = this.getModel(input);
    Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
    Assert.assertEquals(0, ((SumType) model.getAnything().getPrototype()).getSuperTypes().size());
    Iterator<GroupElement> iterator = model.getGroups().iterator().next().getGroupElements().iterator();
    ClassType clssA = (ClassType) iterator.next();
    ClassType clssB = (ClassType) iterator.next();
    iterator.next();
    iterator.next();
    ClassType clss = (ClassType) iterator.next();
    
    Iterator<Attribute> attrIterator = clssA.getAttributes().iterator();
    Attribute attr1 = attrIterator.next();
    
    Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
    Type attr1Type = attr1.getAttrType().getPrototype();
    Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();
    // order of types are chaotic
    Collection<Type> expectedSupertypes = new ArrayList<Type>();
    
    expectedSupertypes.add(model.getAnything().getPrototype());
    
    checkSupertypes(expectedSupertypes, supertypesAttr1);
    SumType sum = ((SumType)attr1Type);
    Iterator<Type> iterator2 = sum.getElements().iterator();
    // Here the products are the first and second elements, unlike testProductHierarchie3, where
    // the product came second after String.
    ProductType productPrototyp = (ProductType) iterator2.next();
    ProductType productPrototyp2 = (ProductType) iterator2.next();
    expectedSupertypes = new ArrayList<Type>();
    
    ProductType abstrProductCreated = ProductType.create(DummyToken.getInstance(), DummyToken.getInstance());
    ByReferenceState state = ByReferenceState.create(model.getString(), model.getString().getTypeName());
    TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$1", typeProxy, DummyToken.getInstance()));
    state = ByReferenceState.create(model.getInteger(), model.getInteger().getTypeName());
    typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$2", typeProxy, DummyToken.getInstance()));
    state = ByReferenceState.create(clssB, clssB.getName());
    typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
    abstrProductCreated.addElement(ProductElementType.create("p$3", typeProxy, DummyToken.getInstance()));
    ByReferenceState state2 = ByReferenceState.create(clss, clss.getName());
    TypeProxy typeProxy2 = TypeProxy.create(DummyToken.getInstance(), state2);
    abstrProductCreated.addElement(ProductElementType.create("p$4", typeProxy2, DummyToken.getInstance()));
    // First product: the hand-built abstract product, the enclosing sum prototype and Anything's
    // prototype.
    expectedSupertypes.add(abstrProductCreated);
    expectedSupertypes.add(sum);
    expectedSupertypes.add(model.getAnything().getPrototype());
    checkSupertypes(expectedSupertypes, productPrototyp.getSuperTypes());
    
    expectedSupertypes = new ArrayList<Type>();
    // Second product: the same three kinds of entry, with its abstract product read through
    // getAbstractPrototype.
    expectedSupertypes.add(sum);
    expectedSupertypes.add(model.getAnything().getPrototype());
    expectedSupertypes.add(productPrototyp2.getAbstractPrototype());
    checkSupertypes(expectedSupertypes, productPrototyp2.getSuperTypes());
    
    Assert.assertEquals(1, clssA.getSuperTypes().size());
    
    // String and Integer appear only inside the products and are named by no sum, so each keeps
    // one entry.
    Assert.assertEquals(1, model.getString().getSuperTypes().size());
    Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
  }
  
  
  /**
   * An order-insensitive comparison that consumes the expected list. Sizes must match; then each
   * actual supertype is resolved through getReferencedType and removed from the expected list, and
   * the assertion fails if it is absent. Duplicates count: two actual entries resolving to the
   * same type need that type listed twice. The caller's list ends empty, which is why tests build
   * a new list before reusing the variable.
   */
  private void checkSupertypes(final Collection<Type> expectedSupertypes, final Collection<Type> supertypes) {
	 Assert.assertEquals(expectedSupertypes.size(), supertypes.size());
	 for(final Type type : supertypes){
		// Collection.remove returns false when no element equals the resolved type. assertTrue
		// then fails without saying which type was missing.
		Assert.assertTrue(expectedSupertypes.remove(HelperUtils.getReferencedType(type))); 
	 }
  }

}
