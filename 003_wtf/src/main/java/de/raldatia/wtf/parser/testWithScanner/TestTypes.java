/*
 * Tests the model DSL parser on attribute type expressions. Each test sends one source string
 * through ModelDslScanner into a FilteredTokenStream, parses that stream with Parser, and compares
 * the resulting Model with a tree built by hand. Every input uses the same frame: group group1
 * holds class class1, which has one attribute named attribute and the modifiers service and
 * transient. Only the attribute's type changes from test to test: products in round brackets with
 * named elements, sums in curly brackets, nestings of the two, and a map in square brackets. The
 * expected trees are built from the inside out, from tokens and type proxies up to the Group and
 * Model, which are attached last. One test instead gives a sum with no closing brace and checks
 * the single exception the parser collects.
 */
package de.raldatia.wtf.parser.testWithScanner;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassModifier;
import de.raldatia.wtf.common.ast.type.ClassModifierService;
import de.raldatia.wtf.common.ast.type.ClassModifierTransient;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.NoCurlyBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.keywords.VisitableToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;

import java.util.Iterator;
import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test method stands alone: it builds its own scanner, token stream, parser and expected
 * tree, and shares only the two bracket tokens below.
 */
public class TestTypes {
	/**
	 * Opening token passed to SumType.create for every expected sum. One instance serves all sums
	 * in a test, whatever their nesting depth.
	 */
	private CurlyBracketOpenToken curlyBracketOpenToken;
	/**
	 * Opening token passed to ProductType.create for every expected product, shared the same way
	 * as the curly bracket token.
	 */
	private BracketOpenToken bracketOpenToken;

	/**
	 * JUnit runs this before every test, so each test gets fresh bracket tokens and never sees
	 * objects left over from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		// Both tokens get the same Position.create arguments that every expected token in this
		// class uses, no matter where the matching text sits in the input string.
		this.bracketOpenToken = BracketOpenToken.create(Position.create("", 1, 1, 0));
		this.curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("", 1, 1, 0));
	}

	/**
	 * Tests a product of four elements that mixes plain names and sums. int1 and int2 are Integer,
	 * sum1 is the three-way sum {Integer, String, Test} and sum2 is {Integer, Test}, so sums must
	 * parse as the types of product elements.
	 */
	@Test
	public void testProductSum1() throws Exception {
		// Every expected token is created with identical Position arguments. The final
		// assertEquals can therefore hold only if Model equality treats these positions as equal
		// to the positions the scanner records.
		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		final IdentifierToken testIdentifier = IdentifierToken.create("Test", Position.create("", 1, 1, 0));
		// The string is the whole source. It has the group header, the class with its one
		// attribute inside braces, the two modifiers after the class body, and a semicolon closing
		// the attribute, the class and the group.
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : (int1:Integer, int2:Integer, sum1:{Integer, String, Test} , sum2:{Integer, Test});} service transient;];");
		// The filtered stream starts empty and receives the scanner's output. It must be fully
		// filled by scan before Parser.create is given it.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		// The parser is built on the stream scan has just filled, so scanning before creating the
		// parser is the order these tests rely on.
		final Parser parser = Parser.create(output);
		// If parsing fails, parse throws, and the throws Exception clause makes that exception
		// fail the test instead of being handled.
		final Model model = parser.parse();

		// The three vectors are passed to Group.create and RegularClassType.create while still
		// empty. They are filled near the end of the test, once every node they will hold exists.
		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		// The group's name is unqualified. The class name below is built from it.
		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		// addName extends the group name with the class identifier, so the expected class name is
		// group1 followed by class1, not class1 alone.
		final Name className = groupName.addName(classIdentifier);
		// Only the modifiers, the attributes and the class identifier carry content here. The four
		// other vectors passed in stay empty.
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		// Each type name in the input is expected as a TypeProxy that wraps a ByNameState holding
		// the unqualified name. One proxy is made per distinct name and reused wherever that name
		// occurs.
		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		final ByNameState testByName = ByNameState.create(UnqualifiedName.create(testIdentifier));
		final TypeProxy typeProxyTest = TypeProxy.create(testIdentifier, testByName);

		// sum1 mirrors {Integer, String, Test}. Its alternatives are added in the order they
		// appear between the braces.
		final SumType sum1 = SumType.create(this.curlyBracketOpenToken);
		sum1.add(typeProxyInteger);
		sum1.add(typeProxyString);
		sum1.add(typeProxyTest);
		// sum2 reuses the Integer and Test proxies built for sum1, and both sums are opened with
		// the same curly bracket token.
		final SumType sum2 = SumType.create(this.curlyBracketOpenToken);
		sum2.add(typeProxyInteger);
		sum2.add(typeProxyTest);
		// One product mirrors the round brackets after attribute and will hold all four elements.
		final ProductType product = ProductType.create(this.bracketOpenToken);

		// An element pairs its name with its type and identifier token. The name is given twice,
		// once as a String and once inside the token.
		final ProductElementType element1 = ProductElementType.create("int1", typeProxyInteger,
				IdentifierToken.create("int1", Position.create("", 1, 1, 0)));
		final ProductElementType element2 = ProductElementType.create("int2", typeProxyInteger,
				IdentifierToken.create("int2", Position.create("", 1, 1, 0)));
		// Element sum1 takes a SumType as its type, where int1 takes a TypeProxy, so an element
		// may carry either kind of node.
		final ProductElementType element3 = ProductElementType.create("sum1", sum1,
				IdentifierToken.create("sum1", Position.create("", 1, 1, 0)));
		final ProductElementType element4 = ProductElementType.create("sum2", sum2,
				IdentifierToken.create("sum2", Position.create("", 1, 1, 0)));

		// Elements are added as int1, int2, sum1, sum2, the order of the input.
		product.addElement(element1);
		product.addElement(element2);
		product.addElement(element3);
		product.addElement(element4);

		// The product becomes the type of the single attribute. The third argument is an empty
		// vector in every test of this class.
		final Attribute attribute = Attribute.create("attribute", product, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		// Modifiers are added in input order, service before transient, each built with its own
		// token.
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		// The class joins the group's element vector last, after its attribute and modifiers are
		// in place.
		groupVector.add(clazz);

		// The expected model is created from the group identifier and given the single group.
		// assertEquals then compares the whole expected tree with the parsed one.
		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

	/**
	 * The simplest product: two elements, int1 of type Integer and str of type String, with no
	 * sums anywhere. It covers the plain round-bracket path on its own.
	 */
	@Test
	public void testProductSum2() throws Exception {
		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		// The input contains a space before the closing semicolon of the attribute, so that
		// whitespace is expected to leave the parsed tree unchanged.
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : (int1:Integer, str:String) ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		// Two distinct names appear, so two proxies are built: Integer for int1 and String for
		// str.
		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		// Only a product appears in this expected tree. The curly bracket field goes unused in
		// this test.
		final ProductType product = ProductType.create(this.bracketOpenToken);

		final ProductElementType element1 = ProductElementType.create("int1", typeProxyInteger,
				IdentifierToken.create("int1", Position.create("", 1, 1, 0)));
		final ProductElementType element2 = ProductElementType.create("str", typeProxyString,
				IdentifierToken.create("str", Position.create("", 1, 1, 0)));

		product.addElement(element1);
		product.addElement(element2);

		// The attribute's type is the two-element product. Everything else around it matches
		// testProductSum1.
		final Attribute attribute = Attribute.create("attribute", product, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		groupVector.add(clazz);

		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

	/**
	 * Tests a sum used directly as the attribute type, {Integer, String}, with no product around
	 * it.
	 */
	@Test
	public void testProductSum3() throws Exception {
		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		// Here a curly bracket follows the attribute's colon directly, where earlier inputs had a
		// round one.
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : {Integer, String} ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		// The SumType itself becomes the attribute type, so the parser must accept a sum at the
		// top level of an attribute as well as inside a product.
		final SumType sum = SumType.create(this.curlyBracketOpenToken);

		sum.add(typeProxyInteger);
		sum.add(typeProxyString);

		// The sum goes straight into Attribute.create, and no ProductElementType is built in this
		// test.
		final Attribute attribute = Attribute.create("attribute", sum, new Vector(), attributeIdentifier);

		attributes.add(attribute);

		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));

		groupVector.add(clazz);

		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

	/**
	 * Tests a sum whose alternatives mix products and names: (int1, int2, int42 all Integer),
	 * String, (int3, int4 both Integer), Test. Products must therefore parse as sum alternatives.
	 */
	@Test
	public void testProductSum4() throws Exception {

		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		final IdentifierToken testIdentifier = IdentifierToken.create("Test", Position.create("", 1, 1, 0));
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : {(int1:Integer,int2:Integer,int42:Integer), String, (int3:Integer,int4:Integer), Test} ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		final ByNameState testByName = ByNameState.create(UnqualifiedName.create(testIdentifier));
		final TypeProxy typeProxyTest = TypeProxy.create(testIdentifier, testByName);

		// product1 and product2 are both opened with the same bracketOpenToken field and differ
		// only in their elements, three against two.
		final ProductType product1 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element11 = ProductElementType.create("int1", typeProxyInteger,
				IdentifierToken.create("int1", Position.create("", 1, 1, 0)));
		final ProductElementType element12 = ProductElementType.create("int2", typeProxyInteger,
				IdentifierToken.create("int2", Position.create("", 1, 1, 0)));
		final ProductElementType element13 = ProductElementType.create("int42", typeProxyInteger,
				IdentifierToken.create("int42", Position.create("", 1, 1, 0)));

		product1.addElement(element11);
		product1.addElement(element12);
		product1.addElement(element13);

		// product2 mirrors (int3:Integer,int4:Integer), the third alternative of the sum.
		final ProductType product2 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element21 = ProductElementType.create("int3", typeProxyInteger,
				IdentifierToken.create("int3", Position.create("", 1, 1, 0)));
		final ProductElementType element22 = ProductElementType.create("int4", typeProxyInteger,
				IdentifierToken.create("int4", Position.create("", 1, 1, 0)));

		product2.addElement(element21);
		product2.addElement(element22);

		// The sum holds all four alternatives and becomes the attribute type directly.
		final SumType sum = SumType.create(this.curlyBracketOpenToken);

		// Alternatives go in as product1, String, product2, Test, the order they appear between
		// the braces.
		sum.add(product1);
		sum.add(typeProxyString);
		sum.add(product2);
		sum.add(typeProxyTest);

		final Attribute attribute = Attribute.create("attribute", sum, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		groupVector.add(clazz);

		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

	/**
	 * Like testProductSum4, except that the first product's first element is itself a sum. This
	 * gives three levels: sum, then product, then sum.
	 */
	@Test
	public void testProductSum5() throws Exception {

		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		final IdentifierToken testIdentifier = IdentifierToken.create("Test", Position.create("", 1, 1, 0));
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : {(sum:{Integer, String}, int42:Integer), String, (int3:Integer,int4:Integer), Test} ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		final ByNameState testByName = ByNameState.create(UnqualifiedName.create(testIdentifier));
		final TypeProxy typeProxyTest = TypeProxy.create(testIdentifier, testByName);

		// sumP mirrors the inner {Integer, String} that types the element named sum in the first
		// product.
		final SumType sumP = SumType.create(this.curlyBracketOpenToken);

		sumP.add(typeProxyInteger);
		sumP.add(typeProxyString);

		final ProductType product1 = ProductType.create(this.bracketOpenToken);

		// Element sum is typed by sumP, and the product holding it is in turn the first
		// alternative of the outer sum.
		final ProductElementType element11 = ProductElementType.create("sum", sumP,
				IdentifierToken.create("sum", Position.create("", 1, 1, 0)));
		final ProductElementType element12 = ProductElementType.create("int42", typeProxyInteger,
				IdentifierToken.create("int42", Position.create("", 1, 1, 0)));

		product1.addElement(element11);
		product1.addElement(element12);

		// product2 repeats the two-element product from testProductSum4, so only the first
		// alternative differs from that test.
		final ProductType product2 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element21 = ProductElementType.create("int3", typeProxyInteger,
				IdentifierToken.create("int3", Position.create("", 1, 1, 0)));
		final ProductElementType element22 = ProductElementType.create("int4", typeProxyInteger,
				IdentifierToken.create("int4", Position.create("", 1, 1, 0)));

		product2.addElement(element21);
		product2.addElement(element22);

		// The outer sum again holds product1, String, product2 and Test in source order.
		final SumType sum = SumType.create(this.curlyBracketOpenToken);

		sum.add(product1);
		sum.add(typeProxyString);
		sum.add(product2);
		sum.add(typeProxyTest);

		final Attribute attribute = Attribute.create("attribute", sum, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		groupVector.add(clazz);

		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

	/**
	 * Tests a product of two elements whose second element is a sum with three alternatives:
	 * another sum, a product and a name. It checks a sum directly inside a sum.
	 */
	@Test
	public void testProductSum6() throws Exception {
		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		final IdentifierToken testIdentifier = IdentifierToken.create("Test", Position.create("", 1, 1, 0));
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : (sum1:{Integer, Test}, sum3:{{Integer, String}, (int3:Integer, int4:Integer), Test}) ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		final ByNameState testByName = ByNameState.create(UnqualifiedName.create(testIdentifier));
		final TypeProxy typeProxyTest = TypeProxy.create(testIdentifier, testByName);

		// sum1 mirrors the first element's type, {Integer, Test}.
		final SumType sum1 = SumType.create(this.curlyBracketOpenToken);

		sum1.add(typeProxyInteger);
		sum1.add(typeProxyTest);

		// product1 mirrors (int3:Integer, int4:Integer), the second alternative of element sum3's
		// sum.
		final ProductType product1 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element11 = ProductElementType.create("int3", typeProxyInteger,
				IdentifierToken.create("int3", Position.create("", 1, 1, 0)));
		final ProductElementType element12 = ProductElementType.create("int4", typeProxyInteger,
				IdentifierToken.create("int4", Position.create("", 1, 1, 0)));

		product1.addElement(element11);
		product1.addElement(element12);

		// The variable sum3 here is the innermost {Integer, String}, the first alternative inside
		// the element named sum3 in the input.
		final SumType sum3 = SumType.create(this.curlyBracketOpenToken);

		sum3.add(typeProxyInteger);
		sum3.add(typeProxyString);

		// sum2 is the type of the element named sum3. Its alternatives are the inner sum held in
		// variable sum3, product1 with int3 and int4, and Test, in that order.
		final SumType sum2 = SumType.create(this.curlyBracketOpenToken);

		sum2.add(sum3);
		sum2.add(product1);
		sum2.add(typeProxyTest);

		// product2 is the outermost node and the attribute's type.
		final ProductType product2 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element21 = ProductElementType.create("sum1", sum1,
				IdentifierToken.create("sum1", Position.create("", 1, 1, 0)));
		// The element name, sum3, comes from the input, while its type is the variable sum2, so
		// variable names and element names differ in this test.
		final ProductElementType element22 = ProductElementType.create("sum3", sum2,
				IdentifierToken.create("sum3", Position.create("", 1, 1, 0)));

		product2.addElement(element21);
		product2.addElement(element22);

		final Attribute attribute = Attribute.create("attribute", product2, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		groupVector.add(clazz);

		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

	/**
	 * One level deeper than testProductSum6: the innermost sum's second alternative is a product,
	 * (str1:String, str2:String). Counted from the attribute, the nesting runs product, sum, sum,
	 * product.
	 */
	@Test
	public void testProductSum7() throws Exception {

		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		final IdentifierToken testIdentifier = IdentifierToken.create("Test", Position.create("", 1, 1, 0));
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : (sum1:{Integer, Test}, sum2:{{Integer, (str1:String, str2:String)}, (int3:Integer, int4:Integer), Test}) ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		final ByNameState testByName = ByNameState.create(UnqualifiedName.create(testIdentifier));
		final TypeProxy typeProxyTest = TypeProxy.create(testIdentifier, testByName);

		final SumType sum1 = SumType.create(IdentifierToken.create("sum1", Position.create("", 1, 1, 0)));

		sum1.add(typeProxyInteger);
		sum1.add(typeProxyTest);

		// product1 mirrors (str1:String, str2:String), the second alternative of the innermost
		// sum. Both elements share the one String proxy.
		final ProductType product1 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element1 = ProductElementType.create("str1", typeProxyString,
				IdentifierToken.create("str1", Position.create("", 1, 1, 0)));
		final ProductElementType element2 = ProductElementType.create("str2", typeProxyString,
				IdentifierToken.create("str2", Position.create("", 1, 1, 0)));

		product1.addElement(element1);
		product1.addElement(element2);

		// sum2 mirrors {Integer, (str1:String, str2:String)}, the first alternative of the sum
		// that types element sum2.
		final SumType sum2 = SumType.create(this.curlyBracketOpenToken);

		sum2.add(typeProxyInteger);
		sum2.add(product1);

		// product2 mirrors (int3:Integer, int4:Integer), the middle alternative of that same sum.
		final ProductType product2 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element3 = ProductElementType.create("int3", typeProxyInteger,
				IdentifierToken.create("int3", Position.create("", 1, 1, 0)));
		final ProductElementType element4 = ProductElementType.create("int4", typeProxyInteger,
				IdentifierToken.create("int4", Position.create("", 1, 1, 0)));

		product2.addElement(element3);
		product2.addElement(element4);

		// sum3 is the type of element sum2. It holds the inner sum, the product with int3 and
		// int4, and Test, in source order.
		final SumType sum3 = SumType.create(this.curlyBracketOpenToken);

		sum3.add(sum2);
		sum3.add(product2);
		sum3.add(typeProxyTest);

		// product3 is the outermost node and the attribute's type, holding elements sum1 and sum2.
		final ProductType product3 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element5 = ProductElementType.create("sum1", sum1,
				IdentifierToken.create("sum1", Position.create("", 1, 1, 0)));
		// The element name sum2 follows the input, while its type is the variable sum3.
		final ProductElementType element6 = ProductElementType.create("sum2", sum3,
				IdentifierToken.create("sum2", Position.create("", 1, 1, 0)));

		product3.addElement(element5);
		product3.addElement(element6);

		final Attribute attribute = Attribute.create("attribute", product3, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		groupVector.add(clazz);

		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

	/**
	 * Tests a product whose second element is a sum that contains a product, whose last element is
	 * again a sum. It checks that a product nested inside a sum can itself contain sums.
	 */
	@Test
	public void testProductSum8() throws Exception {
		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		final IdentifierToken testIdentifier = IdentifierToken.create("Test", Position.create("", 1, 1, 0));
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : (sum1:{Integer, String}, sum2:{{Integer, String}, (int3:Integer, sum4: {Integer, Test})}) ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		final ByNameState testByName = ByNameState.create(UnqualifiedName.create(testIdentifier));
		final TypeProxy typeProxyTest = TypeProxy.create(testIdentifier, testByName);

		// sum1 is used twice: as the type of element sum1 and as the first alternative of sum2.
		// Both spots read {Integer, String} in the input, and the expected tree shares this one
		// object.
		final SumType sum1 = SumType.create(this.curlyBracketOpenToken);

		sum1.add(typeProxyInteger);
		sum1.add(typeProxyString);

		// sum4 mirrors {Integer, Test}, the type of the last element in the inner product.
		final SumType sum4 = SumType.create(this.curlyBracketOpenToken);

		sum4.add(typeProxyInteger);
		sum4.add(typeProxyTest);

		// product1 mirrors (int3:Integer, sum4:{Integer, Test}), the second alternative of element
		// sum2's sum.
		final ProductType product1 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element11 = ProductElementType.create("int3", typeProxyInteger,
				IdentifierToken.create("int3", Position.create("", 1, 1, 0)));
		final ProductElementType element12 = ProductElementType.create("sum4", sum4,
				IdentifierToken.create("sum4", Position.create("", 1, 1, 0)));

		product1.addElement(element11);
		product1.addElement(element12);

		// sum2 has only two alternatives, sum1 and product1. Unlike earlier tests, no trailing
		// name follows them.
		final SumType sum2 = SumType.create(this.curlyBracketOpenToken);

		sum2.add(sum1);
		sum2.add(product1);

		// product2 is the attribute's type, holding elements sum1 and sum2.
		final ProductType product2 = ProductType.create(this.bracketOpenToken);

		final ProductElementType element21 = ProductElementType.create("sum1", sum1,
				IdentifierToken.create("sum1", Position.create("", 1, 1, 0)));
		final ProductElementType element22 = ProductElementType.create("sum2", sum2,
				IdentifierToken.create("sum2", Position.create("", 1, 1, 0)));

		product2.addElement(element21);
		product2.addElement(element22);

		final Attribute attribute = Attribute.create("attribute", product2, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		groupVector.add(clazz);

		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);

	}

	/**
	 * Error case: the third element's sum opens with a curly bracket but ends with a round one,
	 * {Integer, Test), so the sum is never closed.
	 */
	@Test
	public void testProductSum9() {
		// Apart from the missing brace, this input has the same frame and modifiers as the passing
		// tests, so the brace is the only thing wrong with it.
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : (sum1:{Integer, String}, sum2:{Integer, String}, sum3:{Integer, Test) ;} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		// The flag starts false and only the catch block can set it. The test therefore fails if
		// parse returns normally, and also if the collected exceptions are wrong.
		boolean isRightException = false;
		// The method declares no throws clause, so scan and parse cannot declare checked
		// exceptions beyond what this catch covers, or the method would not compile.
		try {
			parser.parse();
		} catch (final NoValidTokenStreamException e) {
			// Exactly one collected error is required. A second one, for example an error reported
			// after the missing brace, fails the test here.
			if (parser.getExceptions().size() != 1) {
				Assert.fail();
			}
			// With the size fixed at one, the loop only checks whether that single collected
			// exception is a NoCurlyBracketCloseException.
			final Iterator<AbstractParserException> i = parser.getExceptions().iterator();
			while (i.hasNext()) {
				final AbstractParserException current = i.next();
				if (current instanceof NoCurlyBracketCloseException) {
					isRightException = true;
				}
			}
		}
		// If NoValidTokenStreamException was thrown but the one collected exception was of another
		// type, the flag is still false and this assertion fails.
		Assert.assertTrue(isRightException);
	}

	/**
	 * Tests a map type in square brackets, [String->Integer], as the attribute type. Its two sides
	 * appear in the expected tree as proxies for String and Integer.
	 */
	@Test
	public void testMap() throws Exception {
		final IdentifierToken classIdentifier = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
		final IdentifierToken groupIdentifier = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
		final IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		final IdentifierToken integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		final IdentifierToken stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		final SimpleScannerInput input = new SimpleScannerInput(
				"group1 : group = [ class1 : class = {attribute : [String->Integer];} service transient;];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		final Model model = parser.parse();

		final Vector<GroupElement> groupVector = new Vector<GroupElement>();
		final Vector<Attribute> attributes = new Vector<Attribute>();
		final Vector<ClassModifier> modifiers = new Vector<ClassModifier>();

		final Name groupName = UnqualifiedName.create(groupIdentifier);
		final Group group = Group.create(groupName, groupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		final Name className = groupName.addName(classIdentifier);
		final ClassType clazz = RegularClassType.create(className, modifiers, attributes, new Vector(),
				new Vector(), new Vector(), classIdentifier, new Vector());

		// Only the two names around the arrow need proxies. No sum or product appears in this
		// test.
		final ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		final TypeProxy typeProxyInteger = TypeProxy.create(integerIdentifier, integerByName);

		final ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		final TypeProxy typeProxyString = TypeProxy.create(stringIdentifier, stringByName);

		// The proxies are passed as String and then Integer, the order they stand around the arrow
		// in the input, after the String identifier token.
		final MapType map = MapType.create(stringIdentifier, typeProxyString, typeProxyInteger);

		// The map becomes the attribute's type directly, as the sum did in testProductSum3.
		final Attribute attribute = Attribute.create("attribute", map, new Vector(), attributeIdentifier);

		attributes.add(attribute);
		modifiers.add(ClassModifierService.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(ClassModifierTransient.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		groupVector.add(clazz);

		// The same closing steps as in every other passing test: one model, one group, one
		// whole-tree comparison.
		final Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		Assert.assertEquals(expected, model);
	}

}
