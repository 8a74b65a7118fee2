/*
 * Checks that the model DSL parser turns class bodies that contain constructors into the expected
 * syntax tree. Each test scans one DSL string with ModelDslScanner into a VerboseTokenStream and
 * builds by hand the Model, Group, RegularClassType, Constructor, Operation and Attribute objects
 * it expects. It then runs a Parser over that same stream. A test passes when getExceptions holds
 * no entries and the parsed Model equals the hand-built one. The cases vary the number of groups
 * and classes, the order of constructors, operations and attributes in a class body, supertypes,
 * and constructors that point to other constructors by class and parameter types.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.ConstructorReference;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.dsl.scanner.test.VerboseTokenStream;
import de.raldatia.wtf.parser.Parser;

import java.util.List;
import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestConstructors
{
  /**
   * Holds no parser until a test calls Parser.create on its own scanned stream, and each test
   * overwrites it, so no parser state carries from one test to the next.
   */
  private Parser           parser;
  /**
   * Passed to every SumType.create in the expected trees, where the SumType models the {} result
   * written after -> in an operation such as op:[[(s:String)->{}]].
   */
  private CurlyBracketOpenToken   curlyBracketOpenToken;
  /**
   * Passed to every ProductType.create in the expected trees, so one instance is shared by all
   * parameter products of a test. Some tests also use it as the token argument of
   * Constructor.create.
   */
  private BracketOpenToken   bracketOpenToken;
  /**
   * Type-name token for String. Tests wrap it in an UnqualifiedName inside a ByNameState and also
   * pass it as the token of the TypeProxy built from that state, both for parameter types and
   * attribute types.
   */
  private IdentifierToken   stringIdentifier;
  /**
   * Type-name token for Integer, used the same way as stringIdentifier for parameters, attributes
   * and the signature lists of constructor references.
   */
  private IdentifierToken   integerIdentifier;

  /**
   * Runs before each test under JUnit, so every test starts with new fixture tokens. All four
   * tokens are built with the same Position arguments, so they differ only in their kind and, for
   * identifiers, their text.
   */
  @Before
  public void setUp()
  {
    this.bracketOpenToken = BracketOpenToken.create(Position.create("", 1,1,0));
    this.curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("", 1, 1,0));
    this.stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1,0));
    this.integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1,0));
  }

  /**
   * Baseline with an empty class body {}: the expected class A is given an empty constructor
   * vector, so the parsed A must come out with no constructors at all.
   */
  @Test
  public void testClassWithoutConstructor() throws Exception
  {
    // One group Group1 holding one class A whose body {} has no members; the trailing ; closes the
    // class and then the group.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={};];");
    // The verbose wrapper is the object handed to both the scanner and the parser, so both read
    // and write the same underlying SimpleTokenStream.
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    // The Group1 token of the expected tree is taken from the front of the scanned stream instead
    // of being built by hand. The cast relies on the input beginning with the identifier Group1.
    final IdentifierToken group1IdentifierToken = (IdentifierToken)output.getStream().peek();
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 15,6));
    final Vector<GroupElement> groupVector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group;
    // The group name is unqualified. Each class name is then derived from it with addName, so A is
    // named inside Group1 rather than on its own.
    final Name groupName = UnqualifiedName.create(group1IdentifierToken);
    // groupVector is empty when it is handed to Group.create. The class reaches the group only by
    // being appended to that vector further down.
    group = Group.create(groupName, groupVector, group1IdentifierToken);
    // A's token is built by hand with its own Position arguments; only the Group1 token in this
    // test comes from the stream.
    final Name aName = groupName.addName(aIdentifierToken);
    // Argument slots of RegularClassType.create as filled in this class: name, a vector that is
    // always empty here, attributes, supertypes, operations, constructors, the class token, and a
    // last vector that is always empty here.
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    // Appending aClass here is what places it inside the group that was already created with
    // groupVector.
    groupVector.add(aClass);
    // The model is created with the Group1 token, and groups are added explicitly afterwards;
    // tests with several groups call addGroup once per group.
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group);
    // The parser is given the same stream the scanner filled above, so all expected objects are
    // built from tokens of the same scan.
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    // A parse that records any exception fails here, before the tree comparison runs, even if the
    // resulting tree happened to match.
    Assert.assertEquals(0, this.parser.getExceptions().size());
    // Model equality decides the test. It compares the whole parsed tree, down to constructors and
    // their products, with the one built above.
    Assert.assertEquals(expected, actual);
  }

  /**
   * A class body holding only () must yield exactly one constructor whose parameter product is
   * empty and which references no other constructor.
   */
  @Test
  public void testSimpleConstructorWithoutParameters() throws Exception
  {
    // The () followed by ; inside A's braces is the constructor declaration with an empty
    // parameter list.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={();};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = (IdentifierToken)output.getStream().peek();
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 15,6));
    final Vector<GroupElement> groupVector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group;
    final Name groupName = UnqualifiedName.create(group1IdentifierToken);
    group = Group.create(groupName, groupVector, group1IdentifierToken);
    final Name aName = groupName.addName(aIdentifierToken);
    // The constructors vector is passed while still empty; it is filled below, once aClass exists,
    // because each Constructor.create call needs the owning class as an argument.
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    groupVector.add(aClass);
    // An empty ProductType stands for the parameter list (); no addElement call follows for it.
    final ProductType product = ProductType.create(this.bracketOpenToken);
    // Constructor arguments here are the parameter product, the owning class, the list of
    // referenced constructors (empty, since there is no = part) and a token, for which this test
    // uses A's token.
    constructors.add(Constructor.create(product, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * Three classes in one group, each with a single () constructor, checking that constructors stay
   * attached to the class whose body declares them.
   */
  @Test
  public void testManyClassesWithOneConstructorOneGroup() throws Exception
  {
    // A, B and C each have the body {();}, so the parse must produce three separate
    // one-constructor classes inside Group1.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={();};B:class={();};C:class={();};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    // As in the first test, the Group1 token is peeked from the scanned stream rather than built
    // by hand.
    final IdentifierToken group1IdentifierToken = (IdentifierToken)output.getStream().peek();
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 15,6));
    final IdentifierToken bIdentifierToken = IdentifierToken.create("B", Position.create("", 1, 29,16));
    final IdentifierToken cIdentifierToken = IdentifierToken.create("C", Position.create("", 1, 43,26));
    final Vector<GroupElement> groupVector = new Vector<GroupElement>();
    // Each class gets its own constructor vector. Sharing one vector among the three would put all
    // three constructors into every class.
    final Vector<Constructor> aConstructors = new Vector<Constructor>();
    final Vector<Constructor> bConstructors = new Vector<Constructor>();
    final Vector<Constructor> cConstructors = new Vector<Constructor>();
    final Group group;
    final Name groupName = UnqualifiedName.create(group1IdentifierToken);
    group = Group.create(groupName, groupVector, group1IdentifierToken);
    // All three class names are derived from the one group name, so A, B and C are siblings inside
    // Group1.
    final Name aName = groupName.addName(aIdentifierToken);
    final Name bName = groupName.addName(bIdentifierToken);
    final Name cName = groupName.addName(cIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), new Vector(), aConstructors, aIdentifierToken, new Vector());
    final ClassType bClass = RegularClassType.create(bName, new Vector(), new Vector(), new Vector(), new Vector(), bConstructors, bIdentifierToken, new Vector());
    final ClassType cClass = RegularClassType.create(cName, new Vector(), new Vector(), new Vector(), new Vector(), cConstructors, cIdentifierToken, new Vector());
    // Classes are appended in the order A, B, C, the order in which they appear in the input
    // string.
    groupVector.add(aClass);
    groupVector.add(bClass);
    groupVector.add(cClass);
    // Three separate empty products are created, one for each constructor, even though all three
    // have the same empty content.
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType bProduct = ProductType.create(this.bracketOpenToken);
    final ProductType cProduct = ProductType.create(this.bracketOpenToken);
    // Each constructor is tied to its own class object and carries that class's identifier token.
    aConstructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    bConstructors.add(Constructor.create(bProduct, bClass, new Vector<ConstructorReference>(), bIdentifierToken));
    cConstructors.add(Constructor.create(cProduct, cClass, new Vector<ConstructorReference>(), cIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * The same three classes spread over three groups, checking that the parser starts a new group
   * after each closing ]; and keeps each class in its own group.
   */
  @Test
  public void testManyClassesWithOneConstructorDifferentGroups() throws Exception
  {
    // Each group here holds exactly one class, and the groups follow each other directly: Group1,
    // then Group2, then Group3.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={();};];Group2:group=[B:class={();};];Group3:group=[C:class={();};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    // Unlike the earlier tests, the Group1 token is built by hand here, with explicit Position
    // arguments, instead of being peeked from the stream.
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken group2IdentifierToken = IdentifierToken.create("Group2", Position.create("", 1, 31,17));
    final IdentifierToken group3IdentifierToken = IdentifierToken.create("Group3", Position.create("", 1, 61,34));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 15,5));
    final IdentifierToken bIdentifierToken = IdentifierToken.create("B", Position.create("", 1, 45,22));
    final IdentifierToken cIdentifierToken = IdentifierToken.create("C", Position.create("", 1, 75,39));
    // One element vector per group; each receives exactly one class below.
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<GroupElement> group2Vector = new Vector<GroupElement>();
    final Vector<GroupElement> group3Vector = new Vector<GroupElement>();
    final Vector<Constructor> aConstructors = new Vector<Constructor>();
    final Vector<Constructor> bConstructors = new Vector<Constructor>();
    final Vector<Constructor> cConstructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Group group2;
    final Name group2Name = UnqualifiedName.create(group2IdentifierToken);
    group2 = Group.create(group2Name, group2Vector, group2IdentifierToken);
    final Group group3;
    final Name group3Name = UnqualifiedName.create(group3IdentifierToken);
    group3 = Group.create(group3Name, group3Vector, group3IdentifierToken);
    // Each class name is derived from the name of its own group, so A, B and C are qualified by
    // Group1, Group2 and Group3 respectively.
    final Name aName = group1Name.addName(aIdentifierToken);
    final Name bName = group2Name.addName(bIdentifierToken);
    final Name cName = group3Name.addName(cIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), new Vector(), aConstructors, aIdentifierToken, new Vector());
    final ClassType bClass = RegularClassType.create(bName, new Vector(), new Vector(), new Vector(), new Vector(), bConstructors, bIdentifierToken, new Vector());
    final ClassType cClass = RegularClassType.create(cName, new Vector(), new Vector(), new Vector(), new Vector(), cConstructors, cIdentifierToken, new Vector());
    // Each class goes into the vector of the group that declares it in the input.
    group1Vector.add(aClass);
    group2Vector.add(bClass);
    group3Vector.add(cClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType bProduct = ProductType.create(this.bracketOpenToken);
    final ProductType cProduct = ProductType.create(this.bracketOpenToken);
    aConstructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    bConstructors.add(Constructor.create(bProduct, bClass, new Vector<ConstructorReference>(), bIdentifierToken));
    cConstructors.add(Constructor.create(cProduct, cClass, new Vector<ConstructorReference>(), cIdentifierToken));
    // The model carries the Group1 token and receives the three groups in input order through
    // three addGroup calls.
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    expected.addGroup(group2);
    expected.addGroup(group3);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * Four overloads in one class, (), (x:Integer), (s:String) and (x:String,s:String), giving
   * products with 0, 1, 1 and 2 elements in that order.
   */
  @Test
  public void testClassWithManyConstructor() throws Exception
  {
    // Four constructors in the body of A, separated by semicolons, with parameters in name:Type
    // form and commas between the parameters of a list.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={();(x:Integer);(s:String);(x:String,s:String);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    // Tokens for the parameter names x and s; they are reused as element tokens and as constructor
    // tokens below.
    final IdentifierToken xParameterIdentifierToken = IdentifierToken.create("x", Position.create("", 1, 28,15));
    final IdentifierToken sParameterIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    // Every constructor below is owned by this one aClass and goes into the single constructors
    // vector.
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType xProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    final ProductType xsProduct = ProductType.create(this.bracketOpenToken);
    // Parameter types are not resolved classes. Each one is a TypeProxy holding a ByNameState with
    // the bare name, built from the fixture tokens for Integer and String.
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final ByNameState stringName = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringTypeProxy = TypeProxy.create(this.stringIdentifier, stringName);
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    // xProduct gets the single element x of type Integer, matching (x:Integer) in the input.
    xProduct.addElement(ProductElementType.create("x", integerTypeProxy, xParameterIdentifierToken));
    // The first element of the two-parameter product is named x with type String, matching
    // x:String, but it is built with the s token.
    xsProduct.addElement(ProductElementType.create("x", stringTypeProxy, sParameterIdentifierToken));
    // stringElement1 is one object placed in both sProduct and xsProduct. After the next two calls
    // xsProduct holds [x:String, s:String] and sProduct holds [s:String].
    final ProductElementType stringElement1 = ProductElementType.create("s", stringTypeProxy, sParameterIdentifierToken);
    sProduct.addElement(stringElement1);
    xsProduct.addElement(stringElement1);
    // Constructors are added in input order, (), (x:Integer), (s:String), (x:String,s:String),
    // with the tokens A, x, s and x respectively.
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    constructors.add(Constructor.create(xProduct, aClass, new Vector<ConstructorReference>(), xParameterIdentifierToken));
    constructors.add(Constructor.create(sProduct, aClass, new Vector<ConstructorReference>(), sParameterIdentifierToken));
    constructors.add(Constructor.create(xsProduct, aClass, new Vector<ConstructorReference>(), xParameterIdentifierToken));

    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * A() delegates to A(Integer). The delegating constructor comes first in the input, before the
   * (i:Integer) constructor it points to is declared.
   */
  @Test
  public void testConstructorReferenzesOtherConstructorInTheSameClass() throws Exception
  {
    // ()=A(Integer) declares a parameterless constructor with one reference to A's constructor
    // taking a single Integer, and (i:Integer) declares that target.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={()=A(Integer);(i:Integer);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken iParameterIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,1));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType emptyProduct = ProductType.create(this.bracketOpenToken);
    final ProductType integerProduct = ProductType.create(this.bracketOpenToken);
    // references becomes the reference list of the first constructor, and paramTypes the signature
    // of its single reference.
    final List<ConstructorReference> references = new Vector<ConstructorReference>();
    final List<Type> paramTypes = new Vector<Type>();
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final ByNameState aClassName = ByNameState.create(UnqualifiedName.create(aIdentifierToken));
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    // The target class of the reference is given as a by-name TypeProxy for A that carries A's
    // token, not as the aClass object itself.
    final TypeProxy aClassTypeProxy = TypeProxy.create(aIdentifierToken, aClassName);
    // The signature list holds one entry, the Integer proxy, taken from A(Integer) in the input.
    paramTypes.add(integerTypeProxy);
    // One reference is created from the target type A and the signature [Integer], which
    // identifies a constructor by its class and parameter types.
    references.add(ConstructorReference.create(ConstructorByTypeAndSignatureState.create(aClassTypeProxy, paramTypes)));
    // Only the first constructor, (), carries the reference list. Both constructors in this test
    // use the fixture bracket token as their token.
    constructors.add(Constructor.create(emptyProduct, aClass, references, this.bracketOpenToken));
    constructors.add(Constructor.create(integerProduct, aClass, new Vector<ConstructorReference>(), this.bracketOpenToken));
    // The i element is added to integerProduct after the constructor that uses it was created, so
    // that constructor ends up with the parameter list (i:Integer).
    integerProduct.addElement(ProductElementType.create("i", integerTypeProxy, iParameterIdentifierToken));

    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * A constructor followed by an operation in one class body; each must land in its own vector of
   * A and must not be taken for the other kind.
   */
  @Test
  public void testFirstConstructorThanOperation() throws Exception
  {
    // op:[[(s:String)->{}]] declares an operation named op with one String parameter and the
    // result {}; the () before it is the constructor.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={();op:[[(s:String)->{}]];};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sParameterIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    final IdentifierToken op = IdentifierToken.create("op", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    // operations goes into the operations slot of RegularClassType.create, which the earlier tests
    // fill with an empty vector.
    final Vector<Operation> operations = new Vector<Operation>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    // aProduct is the constructor's empty parameter list; sProduct holds the operation's single
    // parameter.
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    final ByNameState stringName = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringTypeProxy = TypeProxy.create(this.stringIdentifier, stringName);
    sProduct.addElement(ProductElementType.create("s", stringTypeProxy, sParameterIdentifierToken));
    
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    // Operation arguments here are the name, an empty vector, the parameter product (s:String),
    // the owning class, the result type and the op token. The result {} is a SumType to which no
    // elements are added.
    final Operation operation = Operation.create("op", new Vector<>(), sProduct, aClass, SumType.create(this.curlyBracketOpenToken), op);
    operations.add(operation);
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * The same members as the previous test in the opposite input order, operation first and then
   * constructor.
   */
  @Test
  public void testFirstOperationThanConstructor() throws Exception
  {
    // Only the order of the two members differs from testFirstConstructorThanOperation; the
    // expected objects are built the same way.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={op:[[(s:String)->{}]];();};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sParameterIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    final IdentifierToken op = IdentifierToken.create("op", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Operation> operations = new Vector<Operation>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    final ByNameState stringName = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringTypeProxy = TypeProxy.create(this.stringIdentifier, stringName);
    sProduct.addElement(ProductElementType.create("s", stringTypeProxy, sParameterIdentifierToken));
    
    // The operation is created before the constructor, following the input, but the two go into
    // separate vectors, so only the order within each kind is fixed by the input.
    final Operation operation = Operation.create("op", new Vector<>(), sProduct, aClass, SumType.create(this.curlyBracketOpenToken), op);
    operations.add(operation);
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * A constructor placed between two operations; the parser has to keep op1 and op2 in input order
   * while routing the () to the constructors vector.
   */
  @Test
  public void testConstructorBetweenOperation() throws Exception
  {
    // op1 takes (s:String), () is the constructor and op2 takes (i:Integer); both operations
    // return {}.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={op1:[[(s:String)->{}]];();op2:[[(i:Integer)->{}]];};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sParameterIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    final IdentifierToken iParameterIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,1));
    // Each operation gets its own name token, op1 and op2, passed as the last Operation.create
    // argument.
    final IdentifierToken op1 = IdentifierToken.create("op1", Position.create("", 1, 1,0));
    final IdentifierToken op2 = IdentifierToken.create("op2", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Operation> operations = new Vector<Operation>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    // Two parameter products, one for each operation; the constructor keeps the empty aProduct.
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    final ByNameState stringName = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy stringTypeProxy = TypeProxy.create(this.stringIdentifier, stringName);
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    sProduct.addElement(ProductElementType.create("s", stringTypeProxy, sParameterIdentifierToken));
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iParameterIdentifierToken));
    // One SumType object serves as the result of both operations, since both declare the same
    // empty {} result.
    final SumType sum = SumType.create(this.curlyBracketOpenToken);
    // op1 is added before op2, the order they appear in the class body, with the constructor
    // between them in the input.
    operations.add(Operation.create("op1", new Vector<>(), sProduct, aClass, sum, op1));
    operations.add(Operation.create("op2", new Vector<>(), iProduct, aClass, sum, op2));
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * Four constructors between two operations, mixing the overloads of testClassWithManyConstructor
   * with the layout of testConstructorBetweenOperation.
   */
  @Test
  public void testManyConstructorBetweenOperation() throws Exception
  {
    // Members in input order: op1(s:String), then (), (i:Integer), (s:String) and
    // (x:String,s:String), then op2(i:Integer).
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={op1:[[(s:String)->{}]];();(i:Integer);(s:String);(x:String,s:String);op2:[[(i:Integer)->{}]];};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sParameterIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    // This i token is the only one here built with Position arguments other than those of the
    // Group1 and A tokens; it serves both as the element token and as the token of two
    // constructors.
    final IdentifierToken iParameterIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 28,15));
    final IdentifierToken op1 = IdentifierToken.create("op1", Position.create("", 1, 1,0));
    final IdentifierToken op2 = IdentifierToken.create("op2", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Operation> operations = new Vector<Operation>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType xProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    final ProductType xsProduct = ProductType.create(this.bracketOpenToken);
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final ByNameState stringName = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringTypeProxy = TypeProxy.create(this.stringIdentifier, stringName);
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    // stringElement1 goes into sProduct, which is the third constructor's parameter list and also
    // op1's parameter product, and into xsProduct.
    final ProductElementType stringElement1 = ProductElementType.create("s", stringTypeProxy, sParameterIdentifierToken);
    // integerElement is reused below for the second constructor's parameter and for op2's
    // parameter.
    final ProductElementType integerElement = ProductElementType.create("i", integerTypeProxy, iParameterIdentifierToken);
    sProduct.addElement(stringElement1);
    // xProduct holds the single element i:Integer and backs the (i:Integer) constructor.
    xProduct.addElement(integerElement);
    // The two-parameter product gets x:String first and then the shared s:String element, giving
    // [x:String, s:String].
    xsProduct.addElement(ProductElementType.create("x", stringTypeProxy, sParameterIdentifierToken));
    xsProduct.addElement(stringElement1);
    // Constructors are added in input order with the tokens A, i, s and i.
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    constructors.add(Constructor.create(xProduct, aClass, new Vector<ConstructorReference>(), iParameterIdentifierToken)); 
    constructors.add(Constructor.create(sProduct, aClass, new Vector<ConstructorReference>(), sParameterIdentifierToken));
    constructors.add(Constructor.create(xsProduct, aClass, new Vector<ConstructorReference>(), iParameterIdentifierToken));
    
    // iProduct contains the same integerElement object as xProduct, so op2's parameter and the
    // second constructor's parameter are one element object.
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    iProduct.addElement(integerElement);
    // One SumType is shared as the {} result of op1 and op2.
    final SumType sum = SumType.create(this.curlyBracketOpenToken);
    // Operations are added in input order, op1 then op2, even though four constructors sit between
    // them in the input.
    operations.add(Operation.create("op1", new Vector<>(), sProduct, aClass, sum, op1));
    operations.add(Operation.create("op2", new Vector<>(), iProduct, aClass, sum, op2));
    
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  
  /**
   * An attribute s:String declared before the constructor; the parser has to tell the s:String
   * member apart from the () that follows.
   */
  @Test
  public void testFirstVariableThanConstructor() throws Exception
  {
    // s:String with no parameter list is an attribute; the () after it is the constructor.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={s:String;();};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    // attributes goes into the third slot of RegularClassType.create, the slot earlier tests leave
    // empty.
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    // An attribute's type is a by-name TypeProxy for String, built the same way as a parameter
    // type.
    final ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, attributeStringReferenceState);
    // Attribute arguments are the name, its type proxy, an empty vector and the s token.
    attributes.add(Attribute.create("s", stringType, new Vector(), sIdentifierToken ));
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * The same expected tree as testFirstVariableThanConstructor, with the attribute after the
   * constructor in the input.
   */
  @Test
  public void testFirstConstructorThanVariable() throws Exception
  {
    // () comes first and s:String second; the expected objects do not change with this order
    // because attributes and constructors are kept in separate vectors.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={();s:String;};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, attributeStringReferenceState);
    attributes.add(Attribute.create("s", stringType, new Vector(), sIdentifierToken ));
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * A constructor between the attributes s:String and i:Integer; the two attributes must keep
   * their input order around it.
   */
  @Test
  public void testConstructorBetweenVariable() throws Exception
  {
    // The class body holds two attributes and one () constructor, and no operations.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={s:String;();i:Integer;};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken iParameterIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,1));
    final IdentifierToken nameIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    // Separate by-name states and proxies for String and Integer, one for each attribute type.
    final ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final ByNameState attributeIntegerReferenceState = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, attributeStringReferenceState);
    final TypeProxy integerType = TypeProxy.create(this.integerIdentifier, attributeIntegerReferenceState);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    iProduct.addElement(ProductElementType.create("i", integerType, iParameterIdentifierToken));
    // Attributes are added in input order, s then i; the i attribute is built with the token named
    // iParameterIdentifierToken.
    attributes.add(Attribute.create("s", stringType, new Vector(), nameIdentifierToken));
    attributes.add(Attribute.create("i", integerType, new Vector(), iParameterIdentifierToken));
    
    // Only the () constructor exists in the input, so the class has a single constructor with an
    // empty product.
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * A (i:Integer) constructor next to an attribute i:Integer with the same name and type in one
   * class; each must end up in its own vector.
   */
  @Test
  public void testManyConstructorBetweenVariable() throws Exception
  {
    // Attributes s:String and i:Integer enclose the constructors () and (i:Integer); the parameter
    // list tells the constructor apart from the attribute.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={s:String;();(i:Integer);i:Integer;};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken iParameterIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,1));
    final IdentifierToken sIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final ByNameState attributeIntegerReferenceState = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, attributeStringReferenceState);
    // integerType is one proxy used both as the type of attribute i and as the type of the
    // constructor parameter i.
    final TypeProxy integerType = TypeProxy.create(this.integerIdentifier, attributeIntegerReferenceState);
    attributes.add(Attribute.create("s", stringType, new Vector(), sIdentifierToken ));
    attributes.add(Attribute.create("i", integerType, new Vector(), iParameterIdentifierToken ));
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    // The constructor parameter i is a separate element object from the attribute i, although both
    // carry the same token and type proxy.
    iProduct.addElement(ProductElementType.create("i", integerType, iParameterIdentifierToken));
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    // The second constructor takes iProduct. Both constructors carry A's token here, unlike
    // testClassWithManyConstructor, which uses parameter tokens.
    constructors.add(Constructor.create(iProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * All three member kinds in one class, in the order operation, attribute, constructor.
   */
  @Test
  public void testFirstOperationThanVariableThanConstructor() throws Exception
  {
    // op first, then the attribute s:String, then (); the parameter s of op and the attribute s
    // have the same name and type.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={op:[[(s:String)->{}]];s:String;();};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    final IdentifierToken op = IdentifierToken.create("op", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Operation> operations = new Vector<Operation>();
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, new Vector(), operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    // The String proxy is built inline and shared by the attribute s and by op's parameter s.
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, ByNameState.create(UnqualifiedName.create(this.stringIdentifier)));
    attributes.add(Attribute.create("s", stringType, new Vector(), sIdentifierToken));
    sProduct.addElement(ProductElementType.create("s", stringType, sIdentifierToken));
    
    // The constructor is still created before the operation even though it comes last in the
    // input, since constructors and operations go into separate vectors.
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Operation operation = Operation.create("op", new Vector<>(), sProduct, aClass, SumType.create(this.curlyBracketOpenToken), op);
    operations.add(operation);
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  
  /**
   * Operation, constructor, then attribute, the third ordering of the three member kinds.
   */
  @Test
  public void testFirstOperationThanConstructorThanVariale() throws Exception
  {
    // The same members as the previous test, with () moved between op and s:String.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={op:[[(s:String)->{}]];();s:String;};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    final IdentifierToken op = IdentifierToken.create("op", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Operation> operations = new Vector<Operation>();
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, new Vector(), operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    final ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, attributeStringReferenceState);
    // The attribute and the operation parameter share stringType, as in the neighbouring ordering
    // tests.
    attributes.add(Attribute.create("s", stringType, new Vector(), sIdentifierToken ));
    sProduct.addElement(ProductElementType.create("s", stringType, sIdentifierToken));
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Operation operation1 = Operation.create("op", new Vector<>(), sProduct, aClass, SumType.create(this.curlyBracketOpenToken), op);
    operations.add(operation1);
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * Constructor, operation, then attribute; together with the two tests before it, this covers the
   * constructor first, between and last among the three kinds.
   */
  @Test
  public void testFirstConstructorThanOperationThanVariable() throws Exception
  {
    // () opens the body, followed by op and then the attribute s:String.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={();op:[[(s:String)->{}]];s:String;};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken sIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    final IdentifierToken op = IdentifierToken.create("op", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Operation> operations = new Vector<Operation>();
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, new Vector(), operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    final ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, attributeStringReferenceState);
    attributes.add(Attribute.create("s", stringType, new Vector(), sIdentifierToken ));
    sProduct.addElement(ProductElementType.create("s", stringType, sIdentifierToken));
    
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Operation operation = Operation.create("op", new Vector<>(), sProduct, aClass, SumType.create(this.curlyBracketOpenToken), op);
    operations.add(operation);
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }

  /**
   * A extends SA through SA+{...} and declares (), op and s; SA has an empty body and therefore no
   * constructors.
   */
  @Test
  public void testConstructorWithoutParameterAndSuperclassWithoutParameter() throws Exception
  {
    // Two classes in one group: SA:class={} and A:class=SA+{...}, where the name before + is A's
    // supertype.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[SA:class={};A:class=SA+{();op:[[(s:String)->{}]];s:String;};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken saIdentifierToken = IdentifierToken.create("SA", Position.create("", 1, 1,0));
    final IdentifierToken sIdentifierToken = IdentifierToken.create("s", Position.create("", 1, 1,1));
    final IdentifierToken op = IdentifierToken.create("op", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Vector<Operation> operations = new Vector<Operation>();
    final Vector<Attribute> attributes= new Vector<Attribute>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    // Both class names are derived from Group1, including the supertype's name.
    final Name saName = group1Name.addName(saIdentifierToken);
    // SA gets empty vectors in every slot, including constructors, since its body {} declares
    // nothing.
    final ClassType saClass = RegularClassType.create(saName, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), saIdentifierToken, new Vector());
    // SA is appended before A because it comes first in the input.
    group1Vector.add(saClass);
    // A supertype is a TypeProxy with a null token and a by-name state for SA. Parameter and
    // attribute types, by contrast, carry the type-name token as the proxy token.
    final TypeProxy supertype = TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(saIdentifierToken)));
    final Vector<Type> supertypes = new Vector<Type>();
    supertypes.add(supertype);
    // supertypes goes into the fourth slot of RegularClassType.create; A refers to SA only through
    // the proxy, not through the saClass object.
    final ClassType aClass = RegularClassType.create(aName, new Vector(), attributes, supertypes, operations, constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    final ProductType sProduct = ProductType.create(this.bracketOpenToken);
    final ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final TypeProxy stringType = TypeProxy.create(this.stringIdentifier, attributeStringReferenceState);
    attributes.add(Attribute.create("s", stringType, new Vector(), sIdentifierToken ));
    sProduct.addElement(ProductElementType.create("s", stringType, sIdentifierToken));
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Operation operation = Operation.create("op", new Vector<>(), sProduct, aClass, SumType.create(this.curlyBracketOpenToken), op);
    operations.add(operation);
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * A extends SA and declares a constructor (i:Integer), while SA declares none.
   */
  @Test
  public void testConstructorWithParameterAndSuperclassWithoutParameter() throws Exception
  {
    // A's body holds only the (i:Integer) constructor; there is no = part, so it references no SA
    // constructor.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[SA:class={};A:class=SA+{(i:Integer);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken saIdentifierToken = IdentifierToken.create("SA", Position.create("", 1, 1,0));
    final IdentifierToken iParameterIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,1));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final Name saName = group1Name.addName(saIdentifierToken);
    final Vector<Type> supertypes = new Vector<Type>();
    // The supertype proxy for SA again has a null token.
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(saIdentifierToken))));
    // Both classes are created before either is added to the group; the group vector order below,
    // SA then A, follows the input.
    final ClassType saClass = RegularClassType.create(saName, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), saIdentifierToken, new Vector());
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), supertypes, new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(saClass);
    group1Vector.add(aClass);
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iParameterIdentifierToken));
    // The only constructor belongs to A, takes the single Integer parameter i and has no
    // references.
    constructors.add(Constructor.create(iProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * Two supertypes, S1A+S2A, checking that the parser collects more than one name before the class
   * body.
   */
  @Test
  public void testConstructorWithoutParameterAndManySuperclassesWithoutParameter() throws Exception
  {
    // S1A and S2A are declared first with empty bodies; A lists both before + and declares ().
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[S1A:class={};S2A:class={};A:class=S1A+S2A+{();};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken s1aIdentifierToken = IdentifierToken.create("S1A", Position.create("", 1, 1,0));
    final IdentifierToken s2aIdentifierToken = IdentifierToken.create("S2A", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final Name s1aName = group1Name.addName(s1aIdentifierToken);
    final Name s2aName = group1Name.addName(s2aIdentifierToken);
    final Vector<Type> supertypes = new Vector<Type>();
    // Supertype proxies are added in the order they appear after class=, S1A then S2A.
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(s1aIdentifierToken))));
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(s2aIdentifierToken))));
    final ClassType s1aClass = RegularClassType.create(s1aName, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), s1aIdentifierToken, new Vector());
    final ClassType s2aClass = RegularClassType.create(s2aName, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), s2aIdentifierToken, new Vector());
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), supertypes, new Vector(), constructors, aIdentifierToken, new Vector());
    // All three classes go into the one group in input order, S1A, S2A, A.
    group1Vector.add(s1aClass);
    group1Vector.add(s2aClass);
    group1Vector.add(aClass);
    final ProductType aProduct = ProductType.create(this.bracketOpenToken);
    constructors.add(Constructor.create(aProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * The same two supertypes as the previous test, with A declaring (i:Integer) instead of ().
   */
  @Test
  public void testConstructorWithParameterAndManySuperclassesWithoutParameter() throws Exception
  {
    // A:class=S1A+S2A+{(i:Integer);} combines the two-supertype list with a one-parameter
    // constructor.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[S1A:class={};S2A:class={};A:class=S1A+S2A+{(i:Integer);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken s1aIdentifierToken = IdentifierToken.create("S1A", Position.create("", 1, 1,0));
    final IdentifierToken s2aIdentifierToken = IdentifierToken.create("S2A", Position.create("", 1, 1,0));
    final IdentifierToken iIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final Name s1aName = group1Name.addName(s1aIdentifierToken);
    final Name s2aName = group1Name.addName(s2aIdentifierToken);
    final Vector<Type> supertypes = new Vector<Type>();
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(s1aIdentifierToken))));
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(s2aIdentifierToken))));
    final ClassType s1aClass = RegularClassType.create(s1aName, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), s1aIdentifierToken, new Vector());
    final ClassType s2aClass = RegularClassType.create(s2aName, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), s2aIdentifierToken, new Vector());
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), supertypes, new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(s1aClass);
    group1Vector.add(s2aClass);
    group1Vector.add(aClass);
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    // The element i uses its own i token, built with the same Position arguments as the other
    // tokens in this test.
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iIdentifierToken));
    constructors.add(Constructor.create(iProduct, aClass, new Vector<ConstructorReference>(), aIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * Here the constructor sits in the supertype: SA declares (i:Integer), and A, which extends SA,
   * has an empty body.
   */
  @Test
  public void testConstructorWithoutParameterAndSuperclassWithParameter() throws Exception
  {
    // SA's body has (i:Integer); A:class=SA+{} declares no members.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[SA:class={(i:Integer);};A:class=SA+{};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken saIdentifierToken = IdentifierToken.create("SA", Position.create("", 1, 1,0));
    final IdentifierToken iIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final Name saName = group1Name.addName(saIdentifierToken);
    final Vector<Type> supertypes = new Vector<Type>();
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(saIdentifierToken))));
    // The constructors vector is owned by saClass in this test, while aClass is given a fresh
    // empty vector in the constructors slot.
    final ClassType saClass = RegularClassType.create(saName, new Vector(), new Vector(), new Vector(), new Vector(), constructors, saIdentifierToken, new Vector());
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), supertypes, new Vector(), new Vector(), aIdentifierToken, new Vector());
    group1Vector.add(saClass);
    group1Vector.add(aClass);
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iIdentifierToken));
    // The constructor's owner is saClass and its token is the SA token.
    constructors.add(Constructor.create(iProduct, saClass, new Vector<ConstructorReference>(), saIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    
    // Checks the exception list before parse is ever called, so a newly created parser must start
    // with no recorded exceptions.
    Assert.assertEquals(0, this.parser.getExceptions().size());
  
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * A(i:Integer) delegates to both SA1(Integer) and SA2(Integer), with the two references joined
   * by + in the input.
   */
  @Test
  public void testConstructorWithParameterDelegatesParameterToManySuperclassesWithParameter() throws Exception
  {
    // Both supertypes declare (i:Integer); A lists SA1+SA2 as supertypes and its constructor calls
    // both of their Integer constructors after the = sign.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[SA1:class={(i:Integer);};SA2:class={(i:Integer);};A:class=SA1+SA2+{(i:Integer)=SA1(Integer)+SA2(Integer);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken iIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,0));
    final IdentifierToken sa1IdentifierToken = IdentifierToken.create("SA1", Position.create("", 1, 1,0));
    final IdentifierToken sa2IdentifierToken = IdentifierToken.create("SA2", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    // constructors1 belongs to SA1 and constructors2 to A; constructors3, created further down,
    // belongs to SA2.
    final Vector<Constructor> constructors1 = new Vector<Constructor>();
    final Vector<Constructor> constructors2 = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final Name sa1Name = group1Name.addName(sa1IdentifierToken);
    final Name sa2Name = group1Name.addName(sa2IdentifierToken);
    final Vector<Type> supertypes = new Vector<Type>();
    // The supertype proxies carry null tokens, while the reference targets below carry the SA1 and
    // SA2 tokens.
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(sa1IdentifierToken))));
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(sa2IdentifierToken))));
    final ClassType sa1Class = RegularClassType.create(sa1Name, new Vector(), new Vector(), new Vector(), new Vector(), constructors1, sa1IdentifierToken, new Vector());
    final Vector<Constructor> constructors3 = new Vector<Constructor>();
    final ClassType sa2Class = RegularClassType.create(sa2Name, new Vector(), new Vector(), new Vector(), new Vector(), constructors3, sa2IdentifierToken, new Vector());
    final ClassType aClass= RegularClassType.create(aName, new Vector(), new Vector(), supertypes, new Vector(), constructors2, aIdentifierToken, new Vector());
    group1Vector.add(sa1Class);
    group1Vector.add(sa2Class);
    group1Vector.add(aClass);
    // references will hold A's two references, and paramTypes is the signature list that both of
    // them use.
    final List<ConstructorReference> references = new Vector<ConstructorReference>();
    final List<Type> paramTypes = new Vector<Type>();
    final ByNameState sa1ClassName = ByNameState.create(UnqualifiedName.create(sa1IdentifierToken));
    final ByNameState sa2ClassName = ByNameState.create(UnqualifiedName.create(sa2IdentifierToken));
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    // The reference targets are by-name proxies for SA1 and SA2 with their own tokens, separate
    // from the supertype proxies above.
    final TypeProxy sa1ClassTypeProxy = TypeProxy.create(sa1IdentifierToken, sa1ClassName);
    final TypeProxy sa2ClassTypeProxy = TypeProxy.create(sa2IdentifierToken, sa2ClassName);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    // The SA1 and SA2 constructors have no references and use the fixture bracket token as their
    // token.
    constructors1.add(Constructor.create(iProduct, sa1Class, new Vector<ConstructorReference>(), this.bracketOpenToken));
    constructors3.add(Constructor.create(iProduct, sa2Class, new Vector<ConstructorReference>(), this.bracketOpenToken));
    // A's constructor and the SA1 and SA2 constructors use the one iProduct object. Its "i"
    // element is added only after all three constructors are created.
    constructors2.add(Constructor.create(iProduct, aClass, references, this.bracketOpenToken));
    // Both references receive the same paramTypes list, which gets its one Integer entry only
    // after the references are created, so each signature ends as [Integer].
    references.add(ConstructorReference.create(ConstructorByTypeAndSignatureState.create(sa1ClassTypeProxy, paramTypes)));
    references.add(ConstructorReference.create(ConstructorByTypeAndSignatureState.create(sa2ClassTypeProxy, paramTypes)));
    paramTypes.add(integerTypeProxy);
    // Adding i to the shared iProduct gives all three constructors the parameter list (i:Integer).
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }
  
  /**
   * The single-supertype form of the previous test: A(i:Integer)=SA1(Integer).
   */
  @Test
  public void testConstructorWithParameterDelegatesParameterToOneSuperclassWithParameter() throws Exception
  {
    // SA1 declares (i:Integer), and A extends SA1 and forwards to that constructor.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[SA1:class={(i:Integer);};A:class=SA1+{(i:Integer)=SA1(Integer);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken iIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,0));
    final IdentifierToken sa1IdentifierToken = IdentifierToken.create("SA1", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors1 = new Vector<Constructor>();
    final Vector<Constructor> constructors2 = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final Name sa1Name = group1Name.addName(sa1IdentifierToken);
    final Vector<Type> supertypes = new Vector<Type>();
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(sa1IdentifierToken))));
    final ClassType sa1Class = RegularClassType.create(sa1Name, new Vector(), new Vector(), new Vector(), new Vector(), constructors1, sa1IdentifierToken, new Vector());
    final ClassType aClass= RegularClassType.create(aName, new Vector(), new Vector(), supertypes, new Vector(), constructors2, aIdentifierToken, new Vector());
    group1Vector.add(sa1Class);
    group1Vector.add(aClass);
    final List<ConstructorReference> references = new Vector<ConstructorReference>();
    final List<Type> paramTypes = new Vector<Type>();
    final ByNameState sa1ClassName = ByNameState.create(UnqualifiedName.create(sa1IdentifierToken));
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    // The reference target proxy for SA1 carries the SA1 token, unlike the supertype proxy, which
    // has a null token.
    final TypeProxy sa1ClassTypeProxy = TypeProxy.create(sa1IdentifierToken, sa1ClassName);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    // iProduct serves both SA1's and A's constructor, and its i element is added last, after both
    // constructors exist.
    constructors1.add(Constructor.create(iProduct, sa1Class, new Vector<ConstructorReference>(), this.bracketOpenToken));
    constructors2.add(Constructor.create(iProduct, aClass, references, this.bracketOpenToken));
    // A's one reference names class SA1 with the signature list that receives its Integer entry on
    // the next line.
    references.add(ConstructorReference.create(ConstructorByTypeAndSignatureState.create(sa1ClassTypeProxy, paramTypes)));
    paramTypes.add(integerTypeProxy);
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);

    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }    
  
  /**
   * A extends SA and calls SA(Integer), but the input declares no class SA; the expected group
   * holds only A, and the test expects no recorded exceptions.
   */
  @Test
  public void testConstructorWithoutParameterCallEmptySuperConstructorsWhichNotExist() throws Exception
  {
    // Only A is declared here; SA appears solely as a supertype name and as the target of the
    // constructor reference.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class=SA+{(i:Integer)=SA(Integer);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken iIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,0));
    final IdentifierToken saIdentifierToken = IdentifierToken.create("SA", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final Vector<Type> supertypes = new Vector<Type>();
    // The supertype proxy names SA by an unqualified name only, and no SA class object is built
    // anywhere in this test.
    supertypes.add(TypeProxy.create(null, ByNameState.create(UnqualifiedName.create(saIdentifierToken))));
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), supertypes, new Vector(), constructors, aIdentifierToken, new Vector());
    // A is the only member of the group, in line with the single class declared in the input.
    group1Vector.add(aClass);

    final List<ConstructorReference> references = new Vector<ConstructorReference>();
    final List<Type> paramTypes = new Vector<Type>();
    final ByNameState saClassName = ByNameState.create(UnqualifiedName.create(saIdentifierToken));
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    final TypeProxy saClassTypeProxy = TypeProxy.create(saIdentifierToken, saClassName);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    // The constructor is added while references and paramTypes are still empty. The reference and
    // then its Integer entry are appended afterwards to those same lists.
    constructors.add(Constructor.create(iProduct, aClass, references, this.bracketOpenToken));
    references.add(ConstructorReference.create(ConstructorByTypeAndSignatureState.create(saClassTypeProxy, paramTypes)));
    paramTypes.add(integerTypeProxy);
    // The i element completes A's constructor as (i:Integer), matching the parameter list before =
    // in the input.
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }    
  
  
  /**
   * A(i:Integer) refers to A(String), a signature that A itself does not declare; the expected
   * tree still holds that reference, and the test expects no recorded exceptions.
   */
  @Test
  public void testConstructorCallsConstructorWhichNotExist() throws Exception
  {
    // The only constructor takes an Integer and refers to an A constructor taking a String, which
    // appears nowhere else in the input.
    final SimpleScannerInput                 input = new SimpleScannerInput("Group1:group=[A:class={(i:Integer)=A(String);};];");
    final VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());
    final Scanner                 scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final IdentifierToken group1IdentifierToken = IdentifierToken.create("Group1", Position.create("", 1, 1,0));
    final IdentifierToken aIdentifierToken = IdentifierToken.create("A", Position.create("", 1, 1,0));
    final IdentifierToken iIdentifierToken = IdentifierToken.create("i", Position.create("", 1, 1,0));
    final Vector<GroupElement> group1Vector = new Vector<GroupElement>();
    final Vector<Constructor> constructors = new Vector<Constructor>();
    final Group group1;
    final Name group1Name = UnqualifiedName.create(group1IdentifierToken);
    group1 = Group.create(group1Name, group1Vector, group1IdentifierToken);
    final Name aName = group1Name.addName(aIdentifierToken);
    final ClassType aClass = RegularClassType.create(aName, new Vector(), new Vector(), new Vector(), new Vector(), constructors, aIdentifierToken, new Vector());
    group1Vector.add(aClass);
    final List<ConstructorReference> references = new Vector<ConstructorReference>();
    final List<Type> paramTypes = new Vector<Type>();
    final ByNameState integerName = ByNameState.create(UnqualifiedName.create(this.integerIdentifier));
    final ByNameState stringNameState = ByNameState.create(UnqualifiedName.create(this.stringIdentifier));
    final ByNameState aNameState = ByNameState.create(UnqualifiedName.create(aIdentifierToken));
    // The reference target is a by-name proxy for A itself, so this is a reference within the same
    // class, as in testConstructorReferenzesOtherConstructorInTheSameClass.
    final TypeProxy aTypeProxy = TypeProxy.create(aIdentifierToken, aNameState);
    final TypeProxy integerTypeProxy = TypeProxy.create(this.integerIdentifier, integerName);
    final TypeProxy stringTypeProxy = TypeProxy.create(this.stringIdentifier, stringNameState);
    final ProductType iProduct = ProductType.create(this.bracketOpenToken);
    constructors.add(Constructor.create(iProduct, aClass, references, this.bracketOpenToken));
    references.add(ConstructorReference.create(ConstructorByTypeAndSignatureState.create(aTypeProxy, paramTypes)));
    // The reference signature becomes [String], while the constructor's own parameter below is
    // typed Integer.
    paramTypes.add(stringTypeProxy);
    // The Integer proxy is used only for the constructor's own parameter; the String proxy appears
    // only in the reference signature.
    iProduct.addElement(ProductElementType.create("i", integerTypeProxy, iIdentifierToken));
    final Model expected = Model.create(group1IdentifierToken);
    expected.addGroup(group1);
    this.parser = Parser.create(output);
    final Model actual = this.parser.parse();
    Assert.assertEquals(0, this.parser.getExceptions().size());
    Assert.assertEquals(expected, actual);
  }    

}
