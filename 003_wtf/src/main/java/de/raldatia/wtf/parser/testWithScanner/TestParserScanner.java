/*
 * Feeds model DSL source strings through ModelDslScanner into a FilteredTokenStream, parses that
 * stream with Parser, and compares the resulting Model with one assembled by hand from the AST
 * factories. Most tests follow the same order: scan the whole input into the stream, create the
 * parser over that filled stream, parse, then build the expected groups, class types, attributes,
 * operations and modifiers and assert that the two Model objects are equal. The expected trees
 * cover operations with empty, single, multi-element and sum-typed parameter lists, nested maps
 * and lists, nested groups, exception classes, and class and attribute modifiers. One test instead
 * checks that repeated class modifiers make parse throw NoValidTokenStreamException and leave
 * exceptions recorded on the parser. The three token fields are rebuilt before every test and
 * reused as opening tokens of expected product and sum types and for the abstract operation
 * modifier.
 */
package de.raldatia.wtf.parser.testWithScanner;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.ast.AttributeModifierTransient;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.OperationModifier;
import de.raldatia.wtf.common.ast.OperationModifierAbstract;
import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassModifier;
import de.raldatia.wtf.common.ast.type.ClassModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassModifierService;
import de.raldatia.wtf.common.ast.type.ClassModifierTransient;
import de.raldatia.wtf.common.ast.type.ClassModifierVisitable;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ExceptionClassType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.keywords.ServiceToken;
import de.raldatia.wtf.common.token.keywords.TransientToken;
import de.raldatia.wtf.common.token.keywords.VisitableToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;

import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * JUnit 4 test class in which every test method builds its own input, stream, scanner and parser,
 * so no parse state carries from one test to another.
 */
public class TestParserScanner {

	/**
	 * Opening token handed to every expected SumType; in the inputs, sum types are written in
	 * curly brackets such as {Integer,String} or {}.
	 */
	private CurlyBracketOpenToken curlyBracketOpenToken;
	/**
	 * Opening token handed to every expected ProductType, matching the parenthesised parameter
	 * lists of the operations.
	 */
	private BracketOpenToken bracketOpenToken;
	/**
	 * Keyword token wrapped by OperationModifierAbstract for operations marked abstract; the
	 * class-level abstract modifier in testModifierVisitable creates its own AbstractToken instead
	 * of using this field.
	 */
	private AbstractToken abstractToken;

	/**
	 * Runs before each test, so the three fields hold fresh token instances every time.
	 */
	@Before
	public void setUp() throws Exception {
		// All expected tokens in this class share one position: an empty source name with the
		// values 1, 1 and 0.
		this.bracketOpenToken = BracketOpenToken.create(Position.create("", 1, 1, 0));
		this.curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("", 1, 1, 0));
		this.abstractToken = AbstractToken.create(Position.create("", 1, 1, 0));
	}
	
	/**
	 * group1 : group = [ class1 : class = {op : [[()->test]];}service transient;];
	 * 
	 * @throws Exception
	 */
	@Test
	public void testSimpleClassOperation () throws Exception {
		// Expected identifier tokens carry the same text as the identifiers in the input string,
		// so the hand-built names line up with the parsed ones.
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken test = IdentifierToken.create ("test", Position.create ("", 1, 1, 0));
		IdentifierToken op = IdentifierToken.create ("op", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {op : [[()->test]];} service transient;];");
		// The scanner writes into this stream and the parser reads from the same object, so it is
		// created first and passed to both.
		TokenStream output = FilteredTokenStream.create();
		// The result of ModelDslScanner.create is cast to Scanner so that scan(input, output) is
		// called through that type.
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		// Scanning finishes before the parser is created; the parser only sees the tokens already
		// placed in output.
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		// As testMultipleSameClassModifier shows, an invalid stream makes parse throw
		// NoValidTokenStreamException; here that exception would propagate through the throws
		// clause and fail the test.
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		// Created empty because Operation.create needs the finished classClass as owner; the
		// vector is filled only after both the class and its operation exist.
		Vector<Operation> operationVector = new Vector<Operation>();
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		// The top-level group has an unqualified name, and the names of its members are derived
		// from it.
		Name grpName = UnqualifiedName.create(groupIdentifier);
		// group1 starts with an empty element vector; the class is added to it near the end of the
		// test.
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));

		// addName derives the class name from grpName and the class1 token, placing the class
		// under group1 instead of giving it a bare name.
		Name className = grpName.addName(classIdentifier);
		
		// Of the eight arguments, this test sets the name, modifier vector, fifth (operation)
		// vector and identifier token; the attribute vector and the other three vectors stay
		// empty.
		ClassType classClass = RegularClassType.create(className, classModifierVector, new Vector<Attribute> (), 
				new Vector<>(), operationVector, new Vector<>(), classIdentifier, 
				new Vector<>());
		
		// Left without elements, this ProductType stands for the empty parameter list ().
		ProductType args = ProductType.create(this.bracketOpenToken);
		
		// The return type is not resolved here: a ByNameState holds only the unqualified name
		// test, and a TypeProxy wraps it with the test token.
		ByNameState byNameState = ByNameState.create(UnqualifiedName.create(test));
		TypeProxy typeProxy = TypeProxy.create(test, byNameState);
		// Arguments are the operation name as a string, an empty modifier vector, the parameter
		// product, the owning class, the return type and the op token.
		Operation testOp = Operation.create("op", new Vector<OperationModifier> (), args, classClass, typeProxy, op);
		
		// Filling the vectors after every object exists is what lets the class hold its operation
		// while the operation holds the class.
		operationVector.add(testOp);
		// Class modifiers are added in source order, service before transient, matching the
		// keywords after the closing brace.
		classModifierVector.add(ClassModifierService.create(ServiceToken.create(Position.create("", 1, 1, 0))));
		classModifierVector.add(ClassModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		// The model is created with the first group's identifier token, and group1 is its single
		// top-level group.
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		// assertEquals relies on Model's equals, so the parsed tree must match the whole nested
		// expected structure, not just the top-level group.
		Assert.assertEquals(model, astModel);
	}

	/**
	 * group1 : group = [ class1 : class = {op : [[(param:Integer)->test]];} service transient;];
	 * 
	 * @throws Exception
	 */
	@Test
	public void testSimpleClassOperation2 () throws Exception {
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken test = IdentifierToken.create ("test", Position.create ("", 1, 1, 0));
		IdentifierToken op = IdentifierToken.create ("op", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		IdentifierToken param = IdentifierToken.create ("param", Position.create ("", 1, 1, 0));
		// Integer is the declared parameter type; this token is used only inside the ByNameState,
		// not as the proxy's own token.
		IdentifierToken identifierToken = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {op : [[(param:Integer)->test]];} service transient;];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		Vector<Operation> operationVector = new Vector<Operation>();
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		Name grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		Name className = grpName.addName(classIdentifier);
		ClassType classClass = RegularClassType.create(className, classModifierVector, new Vector<Attribute> (), 
				new Vector<>(), operationVector, new Vector<>(), classIdentifier, new Vector<>());
		
		// Unlike the first test, this product receives one parameter element below.
		ProductType args = ProductType.create(this.bracketOpenToken);
		
		ByNameState byNameState = ByNameState.create(UnqualifiedName.create(identifierToken));
		// The parameter's proxy pairs the param token with a by-name reference to Integer, so the
		// proxy carries the parameter's token rather than the type's.
		TypeProxy typeProxy = TypeProxy.create(param, byNameState);
		
		// ProductElementType joins the parameter label as a string, its type and its identifier
		// token.
		ProductElementType productElementType = ProductElementType.create("param", typeProxy, param);
		
		// Added before the operation is created, so testOp sees the complete one-element parameter
		// list.
		args.addElement(productElementType);
		
		// byNameState and typeProxy are reassigned for the return type test; the parameter proxy
		// stays reachable through productElementType.
		byNameState = ByNameState.create(UnqualifiedName.create(test));
		typeProxy = TypeProxy.create(test, byNameState);
		Operation testOp = Operation.create("op", new Vector<OperationModifier> (), args, classClass, typeProxy, op);
		
		operationVector.add(testOp);
		classModifierVector.add(ClassModifierService.create(ServiceToken.create(Position.create("", 1, 1, 0))));
		classModifierVector.add(ClassModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		Assert.assertEquals(model, astModel);
	}

	/**
	 * group1 : group = [ class1 : class = {op : [[(param1:Integer, param2:{Integer,String})->test]] 
	 * 											abstract;} service transient;];
	 * 
	 * @throws Exception
	 */
	@Test
	public void testSimpleClassOperation3  () throws Exception {
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken test = IdentifierToken.create ("test", Position.create ("", 1, 1, 0));
		IdentifierToken op = IdentifierToken.create ("op", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		IdentifierToken param1 = IdentifierToken.create ("param1", Position.create ("", 1, 1, 0));
		IdentifierToken param2 = IdentifierToken.create ("param2", Position.create ("", 1, 1, 0));
		IdentifierToken integerToken = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		// String only appears as the second member of param2's sum type.
		IdentifierToken stringToken = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {op : [[(param1:Integer, " +
				"param2:{Integer,String})->test]] abstract;} service transient;];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		Vector<Operation> operationVector = new Vector<Operation>();
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		Name grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		Name className = grpName.addName(classIdentifier);
		ClassType classClass = RegularClassType.create(className, classModifierVector, new Vector<Attribute> (), 
				new Vector<>(), operationVector, new Vector<>(), classIdentifier, new Vector<>());
		
		// Receives two elements below: param1 with a plain proxy type and param2 with a sum type.
		ProductType args = ProductType.create(this.bracketOpenToken);
		
		ByNameState integerByNameState = ByNameState.create(UnqualifiedName.create(integerToken));
		// This proxy is used twice: as param1's type and as the first member of the sum type for
		// param2.
		TypeProxy integerTypeProxy = TypeProxy.create(param1, integerByNameState);
		ProductElementType integerProductElementType = ProductElementType.create("param1", integerTypeProxy, param1);
		
		ByNameState stringByNameState = ByNameState.create(UnqualifiedName.create(stringToken));
		// The String proxy carries the param2 token even though it only appears inside the sum
		// type.
		TypeProxy stringTypeProxy = TypeProxy.create(param2, stringByNameState);

		// The sum {Integer,String} is built by adding its members in source order, Integer first
		// and String second.
		SumType sumType = SumType.create(this.curlyBracketOpenToken);
		sumType.add(integerTypeProxy);
		sumType.add(stringTypeProxy);
		
		// param2's type is the whole SumType, not a single proxy.
		ProductElementType stringProductElementType = ProductElementType.create("param2", sumType, param2);
		
		// Elements are added in parameter order, param1 then param2.
		args.addElement(integerProductElementType);
		args.addElement(stringProductElementType);
		
		ByNameState byNameState = ByNameState.create(UnqualifiedName.create(test));
		TypeProxy typeProxy = TypeProxy.create(test, byNameState);
		
		// Holds one abstract modifier for the abstract keyword that follows the operation's
		// signature in the input.
		Vector<OperationModifier> operationModifiers = new Vector<OperationModifier>();
		operationModifiers.add(OperationModifierAbstract.create(this.abstractToken));
		
		// Unlike the first two tests, the operation gets a non-empty modifier vector.
		Operation testOp = Operation.create("op", operationModifiers, args, classClass, typeProxy, op);
		
		operationVector.add(testOp);
		classModifierVector.add(ClassModifierService.create(ServiceToken.create(Position.create("", 1, 1, 0))));
		classModifierVector.add(ClassModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		Assert.assertEquals(model, astModel);
	}
	
	/**
	 * group1 : group = [ class1 : class = {op1 : [[(param1:Integer, param2:{Integer,String})->test]] 
	 * 		abstract; op2 : [[(param1:Integer, param2:{Integer,String})->test]] 
	 * 											abstract;} service transient;];
	 * 
	 * @throws Exception
	 */
	@Test
	public void testSimpleClassOperation4  () throws Exception {
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken test = IdentifierToken.create ("test", Position.create ("", 1, 1, 0));
		IdentifierToken op1 = IdentifierToken.create ("op1", Position.create ("", 1, 1, 0));
		IdentifierToken op2 = IdentifierToken.create ("op2", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		IdentifierToken param1 = IdentifierToken.create ("param1", Position.create ("", 1, 1, 0));
		IdentifierToken param2 = IdentifierToken.create ("param2", Position.create ("", 1, 1, 0));
		IdentifierToken integerToken = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		IdentifierToken stringToken = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {op1 : [[(param1:Integer, " +
				"param2:{Integer,String})->test]] "
		+ "abstract; op2 : [[(param1:Integer, param2:{Integer,String})->test]] abstract;} service " +
				"transient;];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		Vector<Operation> operationVector = new Vector<Operation>();
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		Name grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		Name className = grpName.addName(classIdentifier);
		ClassType classClass = RegularClassType.create(className, classModifierVector, new Vector<Attribute> (), 
				new Vector<>(), operationVector, new Vector<>(), classIdentifier, new Vector<>());
		
		// The parameter list, sum type and return type below are built once and serve both
		// operations.
		ProductType args = ProductType.create(this.bracketOpenToken);
		
		ByNameState integerByNameState = ByNameState.create(UnqualifiedName.create(integerToken));
		TypeProxy integerTypeProxy = TypeProxy.create(param1, integerByNameState);
		ProductElementType integerProductElementType = ProductElementType.create("param1", integerTypeProxy, param1);
		
		ByNameState stringByNameState = ByNameState.create(UnqualifiedName.create(stringToken));
		TypeProxy stringTypeProxy = TypeProxy.create(param2, stringByNameState);

		SumType sumType = SumType.create(this.curlyBracketOpenToken);
		sumType.add(integerTypeProxy);
		sumType.add(stringTypeProxy);
		
		ProductElementType stringProductElementType = ProductElementType.create("param2", sumType, param2);
		
		args.addElement(integerProductElementType);
		args.addElement(stringProductElementType);
		
		ByNameState byNameState = ByNameState.create(UnqualifiedName.create(test));
		TypeProxy typeProxy = TypeProxy.create(test, byNameState);
		
		Vector<OperationModifier> operationModifiers = new Vector<OperationModifier>();
		operationModifiers.add(OperationModifierAbstract.create(this.abstractToken));
		
		// op1 and op2 have identical signatures in the input, so both operations share the same
		// args, modifier vector, return type and owning class objects; only the name string and
		// token differ.
		Operation testOp1 = Operation.create("op1", operationModifiers, args, classClass, typeProxy, op1);
		
		Operation testOp2 = Operation.create("op2", operationModifiers, args, classClass, typeProxy, op2);
		
		// Operations are added in source order, op1 before op2.
		operationVector.add(testOp1);
		operationVector.add(testOp2);
		classModifierVector.add(ClassModifierService.create(ServiceToken.create(Position.create("", 1, 1, 0))));
		classModifierVector.add(ClassModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		
		Assert.assertEquals(model, astModel);
	}

	/**
	 * group1 : group = [ class1 : class = {op1 : [[(param1:Integer, param2:{})->test]] 
	 * 		abstract; op2 : [[(param1:Integer, param2:{Integer,String})->test]] 
	 * 											abstract;} service transient;];
	 * 
	 * @throws Exception
	 */
	@Test
	public void testSimpleClassOperation5Empty () throws Exception {
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken test = IdentifierToken.create ("test", Position.create ("", 1, 1, 0));
		IdentifierToken op1 = IdentifierToken.create ("op1", Position.create ("", 1, 1, 0));
		IdentifierToken op2 = IdentifierToken.create ("op2", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		IdentifierToken param1 = IdentifierToken.create ("param1", Position.create ("", 1, 1, 0));
		IdentifierToken param2 = IdentifierToken.create ("param2", Position.create ("", 1, 1, 0));
		IdentifierToken integerToken = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		IdentifierToken stringToken = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {op1 : [[(param1:Integer, " +
				"param2:{})->test]] "
		+ "abstract; op2 : [[(param1:Integer, param2:{Integer,String})->test]] abstract;} service " +
				"transient;];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		Vector<Operation> operationVector = new Vector<Operation>();
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		Name grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		Name className = grpName.addName(classIdentifier);
		ClassType classClass = RegularClassType.create(className, classModifierVector, new Vector<Attribute> (), 
				new Vector<>(), operationVector, new Vector<>(), classIdentifier, new Vector<>());
		
		// All type proxies are built up front here because two different parameter lists are
		// assembled from them below.
		ByNameState integerByNameState = ByNameState.create(UnqualifiedName.create(integerToken));
		TypeProxy integerTypeProxy = TypeProxy.create(param1, integerByNameState);
		
		ByNameState stringByNameState = ByNameState.create(UnqualifiedName.create(stringToken));
		TypeProxy stringTypeProxy = TypeProxy.create(param2, stringByNameState);
		
		ByNameState byNameState = ByNameState.create(UnqualifiedName.create(test));
		TypeProxy typeProxy = TypeProxy.create(test, byNameState);
		
		
		// First product, for op1, whose param2 has the empty sum type {}.
		ProductType args = ProductType.create(this.bracketOpenToken);
		
		ProductElementType integerProductElementType = ProductElementType.create("param1", integerTypeProxy, param1);

		// This sum type gets no members, matching param2:{} in op1.
		SumType sumType = SumType.create(this.curlyBracketOpenToken);
		
		ProductElementType stringProductElementType = ProductElementType.create("param2", sumType, param2);
		
		args.addElement(integerProductElementType);
		args.addElement(stringProductElementType);
		
		Vector<OperationModifier> operationModifiers = new Vector<OperationModifier>();
		operationModifiers.add(OperationModifierAbstract.create(this.abstractToken));
		
		// testOp1 takes the first args object, whose param2 holds the empty sum type.
		Operation testOp1 = Operation.create("op1", operationModifiers, args, classClass, typeProxy, op1);
		
		// args is replaced with a new ProductType rather than extended, because op1 already holds
		// the first one; adding elements to it would also change op1's expected parameters.
		args = ProductType.create(this.bracketOpenToken);
		
		// integerProductElementType is reused, since param1:Integer is the same in both
		// operations.
		args.addElement(integerProductElementType);
		
		// A fresh sum type with both members, for op2's param2:{Integer,String}.
		sumType = SumType.create(this.curlyBracketOpenToken);
		
		sumType.add(integerTypeProxy);
		sumType.add(stringTypeProxy);
		
		// A new element is needed because the earlier param2 element points to the empty sum type.
		stringProductElementType = ProductElementType.create("param2", sumType, param2);
		
		args.addElement(stringProductElementType);
		
		// operationModifiers and typeProxy are still the same objects given to op1.
		Operation testOp2 = Operation.create("op2", operationModifiers, args, classClass, typeProxy, op2);
		
		operationVector.add(testOp1);
		operationVector.add(testOp2);
		classModifierVector.add(ClassModifierService.create(ServiceToken.create(Position.create("", 1, 1, 0))));
		classModifierVector.add(ClassModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		
		Assert.assertEquals(model, astModel);
	}
	
	/**
	 * group1 : group = [ class1 : class = {map : [String->Integer];} visitable abstract;];
	 * @throws Exception
	 */
	@Test
	public void testModifierVisitable () throws Exception {
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		
		// map is the attribute's name token and is also handed to MapType.create as the map type's
		// token.
		IdentifierToken map = IdentifierToken.create ("map", Position.create ("", 1, 1, 0));
		IdentifierToken integerToken = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		IdentifierToken stringToken = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {map : [String->Integer];} visitable abstract;];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		Vector<Attribute> attributeVector = new Vector<Attribute>();
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		Name grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		Name className = grpName.addName(classIdentifier);
		ClassType classClass = RegularClassType.create(className, classModifierVector, attributeVector, new Vector<>(), new Vector<Operation>(), 
				new Vector<>(), classIdentifier, new Vector<>());
		
		ByNameState integerByNameState = ByNameState.create(UnqualifiedName.create(integerToken));
		// Here each proxy carries the type token itself, unlike the operation parameters, whose
		// proxies carried the parameter token.
		TypeProxy integerTypeProxy = TypeProxy.create(integerToken, integerByNameState);
		
		ByNameState stringByNameState = ByNameState.create(UnqualifiedName.create(stringToken));
		TypeProxy stringTypeProxy = TypeProxy.create(stringToken, stringByNameState);

		// MapType.create takes the key type before the value type, matching [String->Integer].
		MapType attribute = MapType.create(map, stringTypeProxy, integerTypeProxy);

		// The attribute has no modifiers, so an empty AttributeModifier vector is passed.
		Attribute mapAttribute = Attribute.create("map", attribute, new Vector<AttributeModifier> (), map);
									
		attributeVector.add(mapAttribute);
		// visitable then abstract, in source order; the abstract class modifier uses a newly
		// created AbstractToken rather than the field.
		classModifierVector.add(ClassModifierVisitable.create(VisitableToken.create(Position.create("", 1, 1, 0))));
		classModifierVector.add(ClassModifierAbstract.create(AbstractToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		Assert.assertEquals(model, astModel);
	}

	
	/**
	 * group1 : group=[group2:group=[class1:class={};class2:class={};];];
	 * 
	 * @throws Exception
	 */
	@Test
	public void testParserAfterScanner () throws Exception {
		IdentifierToken class1Identifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken group1Identifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		IdentifierToken class2Identifier = IdentifierToken.create ("class2", Position.create ("", 1, 1, 0));
		IdentifierToken group2Identifier = IdentifierToken.create ("group2", Position.create ("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group=[group2:group=[class1:class={};class2:class={};];];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		// One element vector per group level: group1 holds group2, and group2 holds the two
		// classes.
		Vector<GroupElement> group2SubGroupVector = new Vector<GroupElement>();
		
		UnqualifiedName grpName = UnqualifiedName.create(group1Identifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		
		UnqualifiedName group2 = UnqualifiedName.create(group2Identifier);
		// group2's name is built explicitly as a QualifiedName of group1's name and group2's
		// unqualified name, instead of through addName.
		Name qualifiedGroup2Name = QualifiedName.create(grpName, group2);
		Group group2Group = Group.create(qualifiedGroup2Name, group2SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		
		// The inner group becomes group1's only element, before group2 itself receives any
		// classes.
		group1SubGroupVector.add(group2Group);
		
		// Both class names are derived from the qualified group2 name, so they sit under group1
		// and group2 rather than directly under group1.
		Name group2SubClass1 = qualifiedGroup2Name.addName(class1Identifier);
		Name group2SubClass2 = qualifiedGroup2Name.addName(class2Identifier);
		
		// Empty braces {} give classes with no modifiers and every vector empty.
		ClassType clazz1 = RegularClassType.create(group2SubClass1, new Vector<ClassModifier>(), new Vector<Attribute>(), 
				new Vector<>(), new Vector<Operation>(), new Vector<>(), class1Identifier, new Vector<>());
		
		ClassType clazz2 = RegularClassType.create(group2SubClass2, new Vector<ClassModifier>(), new Vector<Attribute>(), 
				new Vector<>(), new Vector<Operation>(), new Vector<>(), class2Identifier, new Vector<>());
		
		group2SubGroupVector.add(clazz1);
		group2SubGroupVector.add(clazz2);
		
		// Only group1 is added to the model; group2 and its classes are reached through group1's
		// element vector.
		Model model = Model.create(group1Identifier);
		model.addGroup(group1);
		Assert.assertEquals(model, astModel);
	}
	
	/**
	 * group1 : group = [ class1 : class = {} abstract abstract abstract;];
	 * @throws Exception
	 */
	@Test
	public void testMultipleSameClassModifier () throws Exception {
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {} abstract abstract abstract ; ] ; ");
		// This test builds no expected tree; it only needs the stream and parser to inspect the
		// failure.
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		// Assert.fail is reached only if parse returns normally, which would mean the repeated
		// modifiers were accepted.
		try {
			parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e) {
			// The parser keeps its collected exceptions after parse throws; for this input with
			// three abstract keywords the test expects exactly 2 of them.
			Assert.assertEquals(2, parser.getExceptions().size());
		}
	}

	/**
	 * Checks that an element declared with exception instead of class parses to an
	 * ExceptionClassType with no modifiers and all vectors empty.
	 */
	@Test
	public void testSimpleException () throws Exception {
		IdentifierToken someexceptionIdentifier = IdentifierToken.create ("someexception", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ someexception : exception = {};];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		
		UnqualifiedName grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		
		// The exception's name is derived from group1's name, the same way as class names in the
		// other tests.
		Name qualifiedExceptionName = grpName.addName(someexceptionIdentifier);
		
		// ExceptionClassType.create takes the same eight arguments in the same order as
		// RegularClassType.create.
		ExceptionClassType excp = ExceptionClassType.create(qualifiedExceptionName, 
				new Vector<ClassModifier>(), new Vector<Attribute>(), new Vector<>(), new Vector<Operation>(), 
				new Vector<>(), someexceptionIdentifier, new Vector<>());
		group1SubGroupVector.add(excp);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		Assert.assertEquals(model, astModel);
	}
	
	/**
	 * group1 : group = [ class1 : class = {att1 : Integer transient;} service transient;];
	 * @throws Exception
	 */
	@Test
	public void testFindableServiceTransientModifier () throws Exception {
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		
		IdentifierToken identifierToken = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {att1 : Integer transient;} service transient;];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		Vector<Attribute> attributeVector = new Vector<Attribute>();
		// Class-level modifiers for service and transient; the attribute's own transient goes into
		// a separate AttributeModifier vector.
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		Name grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		Name className = grpName.addName(classIdentifier);
		ClassType classClass = RegularClassType.create(className, classModifierVector, attributeVector, new Vector<>(), new Vector<Operation>(), 
				new Vector<>(), classIdentifier, new Vector<>());
		
		ByNameState byNameState = ByNameState.create(UnqualifiedName.create(identifierToken));
		// The attribute type proxy carries the Integer token, as for the map types in
		// testModifierVisitable.
		TypeProxy typeProxy = TypeProxy.create(identifierToken, byNameState);
		
		Vector<AttributeModifier> attributeModifiers = new Vector<AttributeModifier>(); 
		// transient after the attribute's type becomes an AttributeModifierTransient, which is a
		// different type from the ClassModifierTransient added to the class below.
		attributeModifiers.add(AttributeModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		
		// The attribute's identifier token is created inline here instead of as a local variable.
		Attribute att1 = Attribute.create("att1", typeProxy, attributeModifiers, IdentifierToken.create("att1", Position.create("", 1, 1, 0)));
		
		attributeVector.add(att1);
		classModifierVector.add(ClassModifierService.create(ServiceToken.create(Position.create("", 1, 1, 0))));
		// The class-level transient is added after service, in source order.
		classModifierVector.add(ClassModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		Assert.assertEquals(model, astModel);
	}

	/**
	 * group1 : group=[class1:class={attribute:[Integer->[Integer->[Integer->Integer*]]];} service transient;];
	 * 
	 * @throws Exception
	 */
	@Test
	public void testSimpleHashMap () throws Exception {
		IdentifierToken classIdentifier = IdentifierToken.create ("class1", Position.create ("", 1, 1, 0));
		IdentifierToken groupIdentifier = IdentifierToken.create ("group1", Position.create ("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", Position.create("", 1, 1, 0));
		IdentifierToken integerToken = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		
		//prepare Scanner, Parser and get ast.Model
		SimpleScannerInput input = new SimpleScannerInput ("group1 : group = [ class1 : class = {attribute : [Integer -> [Integer -> [Integer -> Integer*] ] ];} service transient;];");
		TokenStream output = FilteredTokenStream.create();
		Scanner scanner = (Scanner) ModelDslScanner.create ();
		scanner.scan (input, output);
		Parser parser = Parser.create(output);
		Model astModel = parser.parse();
		
		//prepare temporary vectors
		Vector<GroupElement> group1SubGroupVector = new Vector<GroupElement>();
		Vector<Attribute> attributeVector = new Vector<Attribute>();
		Vector<ClassModifier> classModifierVector = new Vector<ClassModifier>();
		
		Name grpName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(grpName, group1SubGroupVector, GroupToken.create(Position.create("", 1, 1, 0)));
		Name className = grpName.addName(classIdentifier);
		ClassType classClass = RegularClassType.create(className, classModifierVector, attributeVector, new Vector<>(), new Vector<Operation>(), 
				new Vector<>(), classIdentifier, new Vector<>());
		
		// One Integer proxy serves as the key of all three maps and as the element type of the
		// innermost list.
		ByNameState integerByNameState = ByNameState.create(UnqualifiedName.create(integerToken));
		TypeProxy integerTypeProxy = TypeProxy.create(integerToken, integerByNameState);
		// Integer* becomes a ListType over the Integer proxy; every ListType and MapType in this
		// test receives integerToken as its token, not the attribute token.
		ListType listInteger = ListType.create(integerToken, integerTypeProxy);
		// Nested types are built from the inside out: the list first, then the innermost map
		// [Integer->Integer*] whose value it is.
		MapType mapTypeInner = MapType.create(integerToken, integerTypeProxy, listInteger);
		// The middle map has the inner map as its value type.
		MapType mapTypeMiddle = MapType.create(integerToken, integerTypeProxy, mapTypeInner);
		// The outer map, [Integer->[Integer->[Integer->Integer*]]], is the full attribute type.
		MapType mapTypeOuter = MapType.create(integerToken, integerTypeProxy, mapTypeMiddle);
		
		// The attribute has no modifiers; its type is the outermost map, and its token is
		// attributeIdentifier.
		Attribute attribute = Attribute.create("attribute", mapTypeOuter, new Vector<AttributeModifier>(), attributeIdentifier);
		attributeVector.add(attribute);
		
		classModifierVector.add(ClassModifierService.create(ServiceToken.create(Position.create("", 1, 1, 0))));
		classModifierVector.add(ClassModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		group1SubGroupVector.add(classClass);
		
		Model model = Model.create(groupIdentifier);
		model.addGroup(group1);
		Assert.assertEquals(model, astModel);
	}
}
