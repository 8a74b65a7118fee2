/*
 * Checks how the parser turns operation declarations inside classes into model objects, and how an
 * operation built by hand answers isAbstract, equals, hashCode and toString. setUp gives every
 * test a fresh stream and a parser bound to it. A test then appends tokens to that stream, ends
 * them with an end token, and only after that calls parse once. Positive tests build the expected
 * model from the same token objects, then assert equality and an empty list from getExceptions.
 * Negative tests put a '!' after a result that is a product, list, thrown type or map, and require
 * parse to throw NoValidTokenStreamException.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.OperationModifier;
import de.raldatia.wtf.common.ast.OperationModifierAbstract;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ExceptionClassType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.ExceptionToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.symbols.ArrowToken;
import de.raldatia.wtf.common.token.symbols.AsteriskToken;
import de.raldatia.wtf.common.token.symbols.BracketCloseToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CommaToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.ExclamationToken;
import de.raldatia.wtf.common.token.symbols.GreaterSymbolToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.parser.Parser;

import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test feeds a hand-built token stream to the parser and compares the parsed model with one
 * assembled by hand from the same token objects. The streams follow the syntax "Name:group=[ ...
 * ];" with classes "Name:class={ ... };" and operations "Name:[[(params)->result]] modifiers;".
 */
public class TestOperations {

	/**
	 * Created in setUp from the stream below. Tests call parse on it once, after all tokens are
	 * added, and then read getExceptions from the same instance.
	 */
	private Parser parser;
	/**
	 * Shared with the parser. Tokens are added here after Parser.create, so the tests rely on the
	 * parser reading the stream when parse is called, not when it is created.
	 */
	private TokenStream stream;
	/**
	 * This and the following token fields each hold one instance that a test may add to the stream
	 * many times; the colon appears five times in the simplest stream. All of them get equal
	 * positions, so position never tells the occurrences apart.
	 */
	private ColonToken colonToken;
	private GroupToken groupToken;
	private EqualToken equalToken;
	private SquareBracketOpenToken squareBracketOpenToken;
	private SquareBracketCloseToken squareBracketCloseToken;
	private SemicolonToken semicolonToken;
	private ClassToken classToken;
	private CurlyBracketOpenToken curlyBracketOpenToken;
	private CurlyBracketCloseToken curlyBracketCloseToken;
	private BracketOpenToken bracketOpenToken;
	private BracketCloseToken bracketCloseToken;
	/**
	 * The tests built from these shared fields append this one last. The tests with per-token
	 * positions create their own end token instead.
	 */
	private EndToken endToken;
	/**
	 * Joins a group identifier and a class identifier in a qualified reference, as in
	 * MyExceptionGroup>MyException in testOperationWithException.
	 */
	private GreaterSymbolToken greaterSymbolToken;
	/**
	 * Separates an operation's parameter list from its result inside the double square brackets.
	 */
	private ArrowToken arrowToken;
	/**
	 * Separates parameters, so it is only needed when a parameter list has more than one entry.
	 */
	private CommaToken commaToken;
	/**
	 * Placed between ]] and the semicolon, it becomes an abstract modifier. The expected model
	 * wraps this same instance in OperationModifierAbstract.
	 */
	private AbstractToken abstractToken;
	/**
	 * [[ and ]] bracket an operation's signature and each arrives as a single token, not as two
	 * square brackets.
	 */
	private DoubleSquareBracketOpenToken doubleSquareBracketOpenToken;
	private DoubleSquareBracketCloseToken doubleSquareBracketCloseToken;

	/**
	 * JUnit runs this before each test, so tokens added by one test never reach another test's
	 * parser. The stream has to exist first because Parser.create takes it as its argument.
	 */
	@Before
	public void setUp() {
		this.stream = SimpleTokenStream.create();
		// The parser keeps this stream, which is still empty here. Each test fills it before
		// calling parse.
		this.parser = Parser.create(this.stream);
		// Every shared token gets its own Position object built from the same arguments. The
		// positioned tests later in the file vary the third and fourth arguments instead.
		this.colonToken = ColonToken.create(Position.create("", 1, 1, 0));
		this.groupToken = GroupToken.create(Position.create("", 1, 1, 0));
		this.equalToken = EqualToken.create(Position.create("", 1, 1, 0));
		this.squareBracketOpenToken = SquareBracketOpenToken.create(Position.create("", 1, 1, 0));
		this.squareBracketCloseToken = SquareBracketCloseToken.create(Position.create("", 1, 1, 0));
		this.bracketOpenToken = BracketOpenToken.create(Position.create("", 1, 1, 0));
		this.bracketCloseToken = BracketCloseToken.create(Position.create("", 1, 1, 0));
		this.semicolonToken = SemicolonToken.create(Position.create("", 1, 1, 0));
		this.classToken = ClassToken.create(Position.create("", 1, 1, 0));
		this.curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("", 1, 1, 0));
		this.curlyBracketCloseToken = CurlyBracketCloseToken.create(Position.create("", 1, 1, 0));
		this.endToken = EndToken.create(Position.create("", 1, 1, 0));
		this.abstractToken = AbstractToken.create(Position.create("", 1, 1, 0));
		this.greaterSymbolToken = GreaterSymbolToken.create(Position.create("", 1, 1, 0));
		this.commaToken = CommaToken.create(Position.create("", 1, 1, 0));
		this.doubleSquareBracketCloseToken = DoubleSquareBracketCloseToken.create(Position.create("", 1, 1, 0));
		this.doubleSquareBracketOpenToken = DoubleSquareBracketOpenToken.create(Position.create("", 1, 1, 0));
		this.arrowToken = ArrowToken.create(Position.create("", 1, 1, 0));
	}

	/**
	 * The smallest operation: no parameters, an empty sum {} as result and no modifiers. The
	 * stream reads MyGroup:group=[MyClass:class={MyOperation:[[()->{}]];};]; followed by the end
	 * token.
	 */
	@Test
	public void testSimpleOperationWithoutParameters() throws Exception {
		// The three identifiers are separate objects because the expected model refers to each
		// one. Punctuation and keywords come from the shared fields.
		IdentifierToken myGroup = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 0));
		IdentifierToken myClass = IdentifierToken.create("MyClass", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		this.stream.add(myGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(myOperation);
		this.stream.add(this.colonToken);
		// The signature starts here. The colon before it is the same instance used after the group
		// and class names.
		this.stream.add(this.doubleSquareBracketOpenToken);
		this.stream.add(this.bracketOpenToken);
		this.stream.add(this.bracketCloseToken);
		this.stream.add(this.arrowToken);
		// Empty braces as the result. The expected model turns them into a SumType with no
		// members.
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.doubleSquareBracketCloseToken);
		// Ends the operation. The next two tokens close the class body and its declaration, and
		// the two after those do the same for the group.
		this.stream.add(this.semicolonToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		// Terminates the stream; the parser is given nothing after it.
		this.stream.add(this.endToken);
		// groupVector and operations go to Group.create and RegularClassType.create before they
		// are filled, and class1 and operation are added afterwards. The expected model is only
		// complete if those objects keep the vectors they were given.
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Operation> operations = new Vector<>();
		// The group's name is unqualified and built straight from its identifier token.
		Name groupName = UnqualifiedName.create(myGroup);
		// Takes the name, the element vector and the identifier token that starts the group
		// declaration.
		Group group = Group.create(groupName, groupVector, myGroup);
		// The class name is qualified by the group name; testOperationToString prints it as
		// MyGroup>MyClass.
		Name className = groupName.addName(myClass);
		// Takes the qualified name first, operations as the fifth argument and the class's
		// identifier token seventh. Every other vector stays empty because the class body declares
		// nothing but the operation.
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClass, new Vector());
		groupVector.add(class1);
		// The empty () parameter list, keyed on the shared opening bracket, which is also the
		// instance placed in the stream.
		ProductType product = ProductType.create(this.bracketOpenToken);
		// The empty {} result, keyed on the shared opening brace. That same instance also opened
		// the class body, so the token alone does not show which brace it stands for.
		SumType sum = SumType.create(this.curlyBracketOpenToken);
		// Arguments in order: the plain name as a string, modifiers, parameters, the owning class,
		// the result and the identifier token. Passing class1 links the operation back to the
		// class whose operations vector will hold it.
		Operation operation = Operation.create("MyOperation", new Vector<OperationModifier>(), product, class1, sum, myOperation);
		operations.add(operation);
		// The model is created from the first token of the stream, which is myGroup when there is
		// only one group.
		Model expected = Model.create(myGroup);
		expected.addGroup(group);

		// Test
		Model actual = this.parser.parse();

		// Testing operations
		Assert.assertEquals(0, this.parser.getExceptions().size());
		// Here the exception count is checked before the model. A parser that records problems
		// without throwing would fail on that check before the comparison.
		Assert.assertEquals(expected, actual);
	}

	/**
	 * Adds one parameter, MyParameter:String, inside the parentheses; the result stays an empty
	 * sum.
	 */
	@Test
	public void testOperationWithOneSimpleInputParameter() throws Exception {
		IdentifierToken myGroup = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 0));
		IdentifierToken myClass = IdentifierToken.create("MyClass", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter", Position.create("", 1, 1, 0));
		// This local is an IdentifierToken named String. For the rest of the method, String used
		// as a value means this token, not the Java class.
		IdentifierToken String = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		this.stream.add(myGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(myOperation);
		this.stream.add(this.colonToken);
		this.stream.add(this.doubleSquareBracketOpenToken);
		this.stream.add(this.bracketOpenToken);
		// A parameter is written as a name, a colon and a type name, all between the brackets.
		this.stream.add(myParameter);
		this.stream.add(this.colonToken);
		this.stream.add(String);
		this.stream.add(this.bracketCloseToken);
		this.stream.add(this.arrowToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.doubleSquareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.endToken);
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Operation> operations = new Vector<>();
		Name groupName = UnqualifiedName.create(myGroup);
		Group group = Group.create(groupName, groupVector, myGroup);
		Name className = groupName.addName(myClass);
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClass, new Vector());
		groupVector.add(class1);
		ProductType product = ProductType.create(this.bracketOpenToken);
		// No type named String is declared in the stream. The expected parameter type is therefore
		// a TypeProxy in a by-name state that holds only the unqualified name built from the
		// String token.
		ByNameState byName = ByNameState.create(UnqualifiedName.create(String));
		TypeProxy typeProxy = TypeProxy.create(String, byName);
		// The element carries the parameter name as a string, its type proxy and the identifier
		// token it was parsed from.
		ProductElementType element = ProductElementType.create("MyParameter", typeProxy, myParameter);
		// Parameters are appended one at a time. With none added, the product stays the empty ()
		// of the first test.
		product.addElement(element);
		SumType sum = SumType.create(this.curlyBracketOpenToken);
		Operation operation = Operation.create("MyOperation", new Vector<OperationModifier>(), product, class1, sum, myOperation);
		operations.add(operation);
		Model expected = Model.create(myGroup);
		expected.addGroup(group);

		// Test
		Model actual = this.parser.parse();

		// Testing operations
		Assert.assertEquals(expected, actual);
		// Checked after the model here; both conditions must hold whatever the order.
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}

	/**
	 * Two parameters separated by a comma, (MyParameter1:String, MyParameter2:Integer), with an
	 * empty sum as result.
	 */
	@Test
	public void testOperationWithTwoSimpleInputParameter() throws Exception {
		IdentifierToken myGroup = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 0));
		IdentifierToken myClass = IdentifierToken.create("MyClass", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		IdentifierToken myParameter1 = IdentifierToken.create("MyParameter1", Position.create("", 1, 1, 0));
		IdentifierToken myParameter2 = IdentifierToken.create("MyParameter2", Position.create("", 1, 1, 0));
		IdentifierToken String = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken Integer = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		this.stream.add(myGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(myOperation);
		this.stream.add(this.colonToken);
		this.stream.add(this.doubleSquareBracketOpenToken);
		this.stream.add(this.bracketOpenToken);
		this.stream.add(myParameter1);
		this.stream.add(this.colonToken);
		this.stream.add(String);
		// The comma sits between complete name:type pairs, and none follows the last pair.
		this.stream.add(this.commaToken);
		this.stream.add(myParameter2);
		this.stream.add(this.colonToken);
		this.stream.add(Integer);
		this.stream.add(this.bracketCloseToken);
		this.stream.add(this.arrowToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		// The result is empty braces again, so the expected sum has no members.
		this.stream.add(this.doubleSquareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.endToken);
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Operation> operations = new Vector<>();
		Name groupName = UnqualifiedName.create(myGroup);
		Group group = Group.create(groupName, groupVector, myGroup);
		Name className = groupName.addName(myClass);
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClass, new Vector());
		groupVector.add(class1);
		ProductType product = ProductType.create(this.bracketOpenToken);
		// Each parameter gets its own by-name state and proxy; the two elements share nothing.
		ByNameState byNameString = ByNameState.create(UnqualifiedName.create(String));
		TypeProxy typeProxyString = TypeProxy.create(String, byNameString);
		// Elements are added in the order they appear in the stream: MyParameter1 first, then
		// MyParameter2.
		ProductElementType element1 = ProductElementType.create("MyParameter1", typeProxyString, myParameter1);
		product.addElement(element1);
		ByNameState byNameInteger = ByNameState.create(UnqualifiedName.create(Integer));
		TypeProxy typeProxyInteger = TypeProxy.create(String, byNameInteger);
		ProductElementType element2 = ProductElementType.create("MyParameter2", typeProxyInteger, myParameter2);
		product.addElement(element2);
		SumType sum = SumType.create(this.curlyBracketOpenToken);
		Operation operation = Operation.create("MyOperation", new Vector<OperationModifier>(), product, class1, sum, myOperation);
		operations.add(operation);
		Model expected = Model.create(myGroup);
		expected.addGroup(group);

		// Test
		Model actual = this.parser.parse();

		// Testing operations
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}

	/**
	 * Two groups. MyExceptionGroup declares an exception class MyException with an empty body, and
	 * the operation in MyGroup lists MyExceptionGroup>MyException inside its {} result.
	 */
	@Test
	public void testOperationWithException() throws Exception {
		IdentifierToken myGroup = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 0));
		IdentifierToken myClass = IdentifierToken.create("MyClass", Position.create("", 1, 1, 0));
		IdentifierToken myExceptionGroup = IdentifierToken.create("MyExceptionGroup", Position.create("", 1, 1, 0));
		IdentifierToken myException = IdentifierToken.create("MyException", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		// Created locally because only this test and the positioned tests use the exception
		// keyword, and those create their own.
		ExceptionToken exception = ExceptionToken.create(Position.create("", 1, 1, 0));
		this.stream.add(myExceptionGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myException);
		this.stream.add(this.colonToken);
		// The exception keyword takes the place of class, giving MyException:exception={}; as the
		// first declaration.
		this.stream.add(exception);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		// MyException's declaration closes with }; and then ]; closes MyExceptionGroup.
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		// The second group starts right after the first group's closing ]; with no separator
		// token.
		this.stream.add(myGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(myOperation);
		this.stream.add(this.colonToken);
		this.stream.add(this.doubleSquareBracketOpenToken);
		this.stream.add(this.bracketOpenToken);
		this.stream.add(this.bracketCloseToken);
		this.stream.add(this.arrowToken);
		this.stream.add(this.curlyBracketOpenToken);
		// A qualified reference made of a group identifier, > and a class identifier. These are
		// the same token objects used in the first group's declarations.
		this.stream.add(myExceptionGroup);
		this.stream.add(this.greaterSymbolToken);
		this.stream.add(myException);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.doubleSquareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.endToken);
		// The exception group is built first, matching its place in the stream.
		Vector<GroupElement> exceptionGroupVector = new Vector<>();
		Name exceptionGroupName = UnqualifiedName.create(myExceptionGroup);
		Group exceptionGroup = Group.create(exceptionGroupName, exceptionGroupVector, myExceptionGroup);
		// The qualified name MyExceptionGroup>MyException serves both the declared class and the
		// reference in the result below.
		Name exceptionClassName = exceptionGroupName.addName(myException);
		// Every vector is empty because the exception body {} declares nothing; a fresh Vector is
		// passed for each.
		exceptionGroupVector.add(ExceptionClassType.create(exceptionClassName, new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), myException, new Vector<>()));
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Operation> operations = new Vector<>();
		Name groupName = UnqualifiedName.create(myGroup);
		Group group = Group.create(groupName, groupVector, myGroup);
		Name className = groupName.addName(myClass);
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClass, new Vector());
		groupVector.add(class1);
		ProductType product = ProductType.create(this.bracketOpenToken);
		SumType sum = SumType.create(this.curlyBracketOpenToken);
		// Unlike the String proxies, this by-name state holds the qualified name, because the
		// reference was written with its group prefix.
		ByNameState byNameExceptionClass = ByNameState.create(exceptionClassName);
		// The proxy's token is myException, the last identifier of the reference, not the group
		// identifier.
		TypeProxy exceptionClassProxy = TypeProxy.create(myException, byNameExceptionClass);
		// The reference becomes the single member of the result sum.
		sum.add(exceptionClassProxy);
		Operation operation = Operation.create("MyOperation", new Vector<OperationModifier>(), product, class1, sum, myOperation);
		operations.add(operation);
		// The model is keyed on myExceptionGroup because that group's identifier is now the first
		// token of the stream.
		Model expected = Model.create(myExceptionGroup);
		// Groups are added in declaration order: the exception group first, then MyGroup.
		expected.addGroup(exceptionGroup);
		expected.addGroup(group);

		// Test
		Model actual = this.parser.parse();

		// Testing operations
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}

	/**
	 * A bare type name after the arrow, ()->String, with no braces around it.
	 */
	@Test
	public void testOperationWithOneOutputParameter() throws Exception {
		IdentifierToken myGroup = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 0));
		IdentifierToken myClass = IdentifierToken.create("MyClass", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		IdentifierToken String = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		this.stream.add(myGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(myOperation);
		this.stream.add(this.colonToken);
		this.stream.add(this.doubleSquareBracketOpenToken);
		this.stream.add(this.bracketOpenToken);
		this.stream.add(this.bracketCloseToken);
		this.stream.add(this.arrowToken);
		// String stands alone after the arrow, so no SumType is expected for the result.
		this.stream.add(String);
		this.stream.add(this.doubleSquareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.endToken);
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Operation> operations = new Vector<>();
		Name groupName = UnqualifiedName.create(myGroup);
		Group group = Group.create(groupName, groupVector, myGroup);
		Name className = groupName.addName(myClass);
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClass, new Vector());
		groupVector.add(class1);
		ProductType product = ProductType.create(this.bracketOpenToken);
		ByNameState byNameString = ByNameState.create(UnqualifiedName.create(String));
		TypeProxy stringTypeProxy = TypeProxy.create(String, byNameString);
		// The result argument here is the TypeProxy itself, so Operation.create takes a single
		// type as well as a sum in that position.
		Operation operation = Operation.create("MyOperation", new Vector<OperationModifier>(), product, class1, stringTypeProxy, myOperation);
		operations.add(operation);
		Model expected = Model.create(myGroup);
		expected.addGroup(group);

		// Test
		Model actual = this.parser.parse();

		// Testing operations
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}

	/**
	 * The abstract keyword sits after "]]" and before ";".
	 */
	@Test
	public void testOperationWithParameterAndOutputParameterModifier() throws Exception {
		// Integer and String appear only as by-name references; the stream declares neither.
		IdentifierToken myGroup = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 0));
		IdentifierToken myClass = IdentifierToken.create("MyClass", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter", Position.create("", 1, 1, 0));
		IdentifierToken String = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken Integer = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		this.stream.add(myGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(myOperation);
		this.stream.add(this.colonToken);
		this.stream.add(this.doubleSquareBracketOpenToken);
		this.stream.add(this.bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(this.colonToken);
		this.stream.add(Integer);
		// Closes the single parameter MyParameter:Integer before the arrow and the result.
		this.stream.add(this.bracketCloseToken);
		this.stream.add(this.arrowToken);
		this.stream.add(String);
		this.stream.add(this.doubleSquareBracketCloseToken);
		this.stream.add(this.abstractToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.endToken);
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Operation> operations = new Vector<>();
		// Kept in a variable, unlike in the earlier tests, so the abstract modifier can be added
		// before Operation.create.
		Vector<OperationModifier> operationModifiers = new Vector<>();
		Name groupName = UnqualifiedName.create(myGroup);
		Group group = Group.create(groupName, groupVector, myGroup);
		Name className = groupName.addName(myClass);
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClass, new Vector());
		groupVector.add(class1);
		ProductType prod = ProductType.create(this.bracketOpenToken);
		// The same by-name form as in the one-parameter test, here for Integer.
		ByNameState byNameInteger = ByNameState.create(UnqualifiedName.create(Integer));
		TypeProxy typeProxyInteger = TypeProxy.create(Integer, byNameInteger);
		ProductElementType element = ProductElementType.create("MyParameter", typeProxyInteger, myParameter);
		prod.addElement(element);
		ByNameState byNameString = ByNameState.create(UnqualifiedName.create(String));
		TypeProxy typeProxyString = TypeProxy.create(Integer, byNameString);
		// The modifier wraps this.abstractToken, the same instance placed after ]] in the stream.
		operationModifiers.add(OperationModifierAbstract.create(this.abstractToken));
		// Parameters come from prod, the result is the single String proxy, and the modifier list
		// has one entry.
		Operation operation = Operation.create("MyOperation", operationModifiers, prod, class1, typeProxyString, myOperation);
		operations.add(operation);
		Model expected = Model.create(myGroup);
		expected.addGroup(group);

		// Test
		Model actual = this.parser.parse();

		// Testing operations
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}

	/**
	 * Builds an operation without the parser and checks that an abstract modifier makes isAbstract
	 * return true.
	 */
	@Test
	public void testAbstractOperation() {
		// The modifier gets an IdentifierToken spelled abstract rather than the AbstractToken
		// keyword. The test expects isAbstract to be true regardless of the token's kind.
		IdentifierToken abs = IdentifierToken.create("abstract", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		ProductType product = ProductType.create(this.bracketOpenToken);
		SumType sum = SumType.create(this.curlyBracketOpenToken);
		Vector<OperationModifier> modifiers = new Vector<OperationModifier>();
		// addElement is Vector's older name for add and has the same effect.
		modifiers.addElement(OperationModifierAbstract.create(abs));

		// null fills the owning-class argument, which this check does not need.
		Operation operation = Operation.create("MyOperation", modifiers, product, null, sum, myOperation);
		Assert.assertTrue(operation.isAbstract());
	}

	/**
	 * Two operations with equal content but separate modifier lists and modifier objects must be
	 * equal and share a hash code, as the equals and hashCode contract requires.
	 */
	@Test
	public void testOperationHashCode() {
		IdentifierToken abs = IdentifierToken.create("abstract", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		ProductType product = ProductType.create(this.bracketOpenToken);
		SumType sum = SumType.create(this.curlyBracketOpenToken);

		Vector<OperationModifier> modifiers = new Vector<OperationModifier>();
		modifiers.addElement(OperationModifierAbstract.create(abs));
		Operation operation1 = Operation.create("MyOperation", modifiers, product, null, sum, myOperation);

		// A new vector holding a new modifier instance, so operation2 shares no modifier objects
		// with operation1. Product, sum and tokens are shared, so only the modifiers are compared
		// by content.
		modifiers = new Vector<OperationModifier>();
		modifiers.addElement(OperationModifierAbstract.create(abs));
		Operation operation2 = Operation.create("MyOperation", modifiers, product, null, sum, myOperation);

		Assert.assertEquals(operation1, operation2);
		// Equal objects must have equal hash codes. This catches a hashCode that, for example,
		// mixes in the identity of the modifier vector.
		Assert.assertEquals(operation1.hashCode(), operation2.hashCode());
	}

	/**
	 * Parses the first test's stream with abstract added before the operation's semicolon, then
	 * compares the model's printed form.
	 */
	@Test
	public void testOperationToString() throws Exception {
		IdentifierToken myGroup = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 0));
		IdentifierToken myClass = IdentifierToken.create("MyClass", Position.create("", 1, 1, 0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation", Position.create("", 1, 1, 0));
		this.stream.add(myGroup);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(myOperation);
		this.stream.add(this.colonToken);
		this.stream.add(this.doubleSquareBracketOpenToken);
		this.stream.add(this.bracketOpenToken);
		this.stream.add(this.bracketCloseToken);
		this.stream.add(this.arrowToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.doubleSquareBracketCloseToken);
		// abstract after ]] shows up in the printed operation, after a space.
		this.stream.add(this.abstractToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		this.stream.add(this.endToken);
		// No expected model is built and getExceptions is not checked, so only the string below
		// decides the outcome.
		Model model = this.parser.parse();
		// Each nesting level prints as one line ending in a space and a newline: Model:, then
		// MyGroup:group=[, then MyGroup>MyClass:class={ under its qualified name, then
		// MyOperation:[[()->{}]] abstract;, then }; and ]; to close the class and the group. No
		// indentation is printed.
		Assert.assertEquals("Model: \n" + "MyGroup:group=[ \n" + "MyGroup>MyClass:class={ \n" + "MyOperation:[[()->{}]] abstract; \n" + "}; \n" + "]; \n", model.toString());
	}

	/**
	 * Unlike the tests above, each token here has its own position, and the columns follow one
	 * line of source text. "MyGroup" is 7 characters at column 1, which puts the colon at 8 and
	 * "group" at 9. "[[" at 43 takes two columns, so "(" lands at 45.
	 */
	@Test
	/**
	 * tests if an operation can be without return but with throw
	 */
	public void testOperationWithoutReturnButThrow() throws Exception {
		// Two tokens share the text TestException: the reference inside the signature at column 49
		// and the exception declaration at column 68. The expected model uses each one in its own
		// place.
		IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 1));
		IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("", 1, 16, 16));
		IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("", 1, 31, 31));
		IdentifierToken testExceptionReferenceToken = IdentifierToken.create("TestException", Position.create("", 1, 49, 49));
		IdentifierToken testExceptionToken = IdentifierToken.create("TestException", Position.create("", 1, 68, 68));

		// model: ...=[...]
		this.stream.add(myGroupToken); // model start
		// Each punctuation token is created inline with its own position instead of reusing a
		// field. The columns run on without gaps, so MyClass at 16 takes 7 columns and puts its
		// colon at 23.
		this.stream.add(ColonToken.create(Position.create("", 1, 8, 8)));
		this.stream.add(GroupToken.create(Position.create("", 1, 9, 9)));
		this.stream.add(EqualToken.create(Position.create("", 1, 14, 14)));
		this.stream.add(SquareBracketOpenToken.create(Position.create("", 1, 15, 15)));

		// class ... = {}
		this.stream.add(myClassToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 23, 23)));
		this.stream.add(ClassToken.create(Position.create("", 1, 24, 24)));
		this.stream.add(EqualToken.create(Position.create("", 1, 29, 29)));
		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 30, 30)));

		// ... : [[()->TestException!]]
		this.stream.add(myOperationToken); // operation start
		this.stream.add(ColonToken.create(Position.create("", 1, 42, 42)));
		this.stream.add(DoubleSquareBracketOpenToken.create(Position.create("", 1, 43, 43)));
		this.stream.add(BracketOpenToken.create(Position.create("", 1, 45, 45)));
		this.stream.add(BracketCloseToken.create(Position.create("", 1, 46, 46)));
		// The arrow takes columns 47 and 48, so the thrown name starts at 49. Its 13 characters
		// end at 61, and the ! lands at 62.
		this.stream.add(ArrowToken.create(Position.create("", 1, 47, 47)));
		this.stream.add(testExceptionReferenceToken);
		// The ! after the result name marks it as thrown. With no other result, the operation
		// returns nothing and only throws.
		this.stream.add(ExclamationToken.create(Position.create("", 1, 62, 62)));
		// ]] at 63 covers two columns, which is why the semicolon is at 65.
		this.stream.add(DoubleSquareBracketCloseToken.create(Position.create("", 1, 63, 63)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 65, 65)));

		// ending the class
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 66, 66)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 67, 67)));

		// exception class
		this.stream.add(testExceptionToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 81, 81)));
		// exception is 9 characters long starting at column 82, so the equals sign lands at 91.
		this.stream.add(ExceptionToken.create(Position.create("", 1, 82, 82)));
		this.stream.add(EqualToken.create(Position.create("", 1, 91, 91)));

		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 92, 92)));

		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 93, 93)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 94, 94)));

		// model: ...=[...]
		this.stream.add(SquareBracketCloseToken.create(Position.create("", 1, 95, 95)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 96, 96)));

		// end of model
		this.stream.add(EndToken.create(Position.create("", 1, 97, 97)));

		// generate expected model
		Vector<GroupElement> groupVector = new Vector<>();
		// operations is filled after class1 is created, as in the other tests.
		Vector<Operation> operations = new Vector<>();
		// Empty, since nothing stands between ]] and the semicolon.
		Vector<OperationModifier> operationModifiers = new Vector<>();
		Name groupName = UnqualifiedName.create(myGroupToken);
		Group group = Group.create(groupName, groupVector, myGroupToken);
		Name className = groupName.addName(myClassToken);
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClassToken, new Vector());
		groupVector.add(class1);

		// create exception class
		Name exceptionName = groupName.addName(testExceptionToken);
		groupVector.add(ExceptionClassType.create(exceptionName, new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), testExceptionToken, new Vector<>()));

		// create thrown type
		ProductType product = ProductType.create(this.bracketOpenToken);
		// The reference is written without a group prefix, so the by-name state holds the
		// unqualified TestException name. Despite the variable's name, it has nothing to do with
		// String.
		ByNameState byNameString = ByNameState.create(UnqualifiedName.create(testExceptionReferenceToken));
		TypeProxy exceptionTypeProxy = TypeProxy.create(testExceptionReferenceToken, byNameString);
		// The ThrownType takes its bounds from the proxy it wraps; the arguments are first token,
		// wrapped type and last token, in that order.
		ThrownType thrownType = ThrownType.create(exceptionTypeProxy.getFirstToken(), exceptionTypeProxy, exceptionTypeProxy.getLastToken());

		// create operation
		Operation operation = Operation.create("MyOperation", operationModifiers, product, class1, thrownType, myOperationToken);
		operations.add(operation);

		Model expected = Model.create(myGroupToken);
		expected.addGroup(group);

		// test
		Model actual = this.parser.parse();

		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}

	/**
	 * Same as the previous test, but the thrown result is a sum {TestException} followed by !. The
	 * ThrownType therefore wraps a SumType instead of a proxy.
	 */
	@Test
	/**
	 * tests if an operation can be without return but with throw (of a sum type to be precise)
	 */
	public void testOperationWithoutReturnButThrowSumOfException() throws Exception {
		IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 1));
		IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("", 1, 16, 16));
		IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("", 1, 31, 31));
		IdentifierToken testExceptionReferenceToken = IdentifierToken.create("TestException", Position.create("", 1, 50, 50));
		IdentifierToken testExceptionToken = IdentifierToken.create("TestException", Position.create("", 1, 70, 70));
		// Kept in a variable because the expected SumType is created from this exact token. The
		// stream adds it at column 49, directly after the arrow.
		CurlyBracketOpenToken sumTypeStart = CurlyBracketOpenToken.create(Position.create("", 1, 49, 49));

		// model: ...=[...]
		this.stream.add(myGroupToken); // model start
		this.stream.add(ColonToken.create(Position.create("", 1, 8, 8)));
		this.stream.add(GroupToken.create(Position.create("", 1, 9, 9)));
		this.stream.add(EqualToken.create(Position.create("", 1, 14, 14)));
		this.stream.add(SquareBracketOpenToken.create(Position.create("", 1, 15, 15)));

		// class ... = {}
		this.stream.add(myClassToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 23, 23)));
		this.stream.add(ClassToken.create(Position.create("", 1, 24, 24)));
		this.stream.add(EqualToken.create(Position.create("", 1, 29, 29)));
		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 30, 30)));

		// ... : [[()->{TestException}!]]
		this.stream.add(myOperationToken); // operation start
		this.stream.add(ColonToken.create(Position.create("", 1, 42, 42)));
		this.stream.add(DoubleSquareBracketOpenToken.create(Position.create("", 1, 43, 43)));
		this.stream.add(BracketOpenToken.create(Position.create("", 1, 45, 45)));
		this.stream.add(BracketCloseToken.create(Position.create("", 1, 46, 46)));
		this.stream.add(ArrowToken.create(Position.create("", 1, 47, 47)));

		this.stream.add(sumTypeStart);
		this.stream.add(testExceptionReferenceToken);
		// The reference spans columns 50 to 62, so the closing brace sits at 63 and the ! at 64.
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 63, 63)));

		this.stream.add(ExclamationToken.create(Position.create("", 1, 64, 64)));
		this.stream.add(DoubleSquareBracketCloseToken.create(Position.create("", 1, 65, 65)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 67, 67)));

		// ending the class
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 68, 68)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 69, 69)));

		// exception class
		this.stream.add(testExceptionToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 83, 83)));
		this.stream.add(ExceptionToken.create(Position.create("", 1, 84, 84)));
		this.stream.add(EqualToken.create(Position.create("", 1, 93, 93)));

		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 94, 94)));
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 95, 95)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 96, 96)));

		// model: ...=[...]
		this.stream.add(SquareBracketCloseToken.create(Position.create("", 1, 97, 97)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 98, 98)));

		// end of model
		this.stream.add(EndToken.create(Position.create("", 1, 99, 99)));

		// generate expected model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Operation> operations = new Vector<>();
		Vector<OperationModifier> operationModifiers = new Vector<>();
		Name groupName = UnqualifiedName.create(myGroupToken);
		Group group = Group.create(groupName, groupVector, myGroupToken);
		Name className = groupName.addName(myClassToken);
		ClassType class1 = RegularClassType.create(className, new Vector(), new Vector(), new Vector(), operations, new Vector(), myClassToken, new Vector());
		groupVector.add(class1);

		// create exception class
		Name exceptionName = groupName.addName(testExceptionToken);
		groupVector.add(ExceptionClassType.create(exceptionName, new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), testExceptionToken, new Vector<>()));

		// create thrown type
		ProductType product = ProductType.create(this.bracketOpenToken);
		// The sum is keyed on the brace that opened it in the stream, not on the shared field used
		// in the earlier tests.
		SumType sum = SumType.create(sumTypeStart);
		ByNameState byNameString = ByNameState.create(UnqualifiedName.create(testExceptionReferenceToken));
		TypeProxy exceptionTypeProxy = TypeProxy.create(testExceptionReferenceToken, byNameString);
		// The proxy becomes the sum's only member.
		sum.add(exceptionTypeProxy);
		// The bounds come from the sum rather than the proxy, so they start at sumTypeStart.
		ThrownType thrownType = ThrownType.create(sum.getFirstToken(), sum, sum.getLastToken());

		// create operation
		Operation operation = Operation.create("MyOperation", operationModifiers, product, class1, thrownType, myOperationToken);
		operations.add(operation);

		Model expected = Model.create(myGroupToken);
		expected.addGroup(group);

		// test
		Model actual = this.parser.parse();

		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}

	/**
	 * Puts ! after a product (a:Integer) written as the result, and expects parse to reject the
	 * stream with NoValidTokenStreamException.
	 */
	@Test
	/**
	 * test tries to declare a product as return even though it should be exception
	 */
	public void testOperationReturnAProductThatShouldBeThrown() throws Exception {
		IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 1));
		IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("", 1, 16, 16));
		IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("", 1, 31, 31));

		// model: ...=[...]
		this.stream.add(myGroupToken); // model start
		this.stream.add(ColonToken.create(Position.create("", 1, 8, 8)));
		this.stream.add(GroupToken.create(Position.create("", 1, 9, 9)));
		this.stream.add(EqualToken.create(Position.create("", 1, 14, 14)));
		this.stream.add(SquareBracketOpenToken.create(Position.create("", 1, 15, 15)));

		// class ... = {}
		this.stream.add(myClassToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 23, 23)));
		this.stream.add(ClassToken.create(Position.create("", 1, 24, 24)));
		this.stream.add(EqualToken.create(Position.create("", 1, 29, 29)));
		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 30, 30)));

		// ... : [[()->(a:Integer)!]]
		this.stream.add(myOperationToken); // operation start
		this.stream.add(ColonToken.create(Position.create("", 1, 42, 42)));
		this.stream.add(DoubleSquareBracketOpenToken.create(Position.create("", 1, 43, 43)));
		this.stream.add(BracketOpenToken.create(Position.create("", 1, 45, 45)));
		this.stream.add(BracketCloseToken.create(Position.create("", 1, 46, 46)));
		this.stream.add(ArrowToken.create(Position.create("", 1, 47, 47)));

		// A product as the result: ( at 49, a at 50, : at 51, Integer from 52 to 58 and ) at 59.
		this.stream.add(BracketOpenToken.create(Position.create("", 1, 49, 49)));
		this.stream.add(IdentifierToken.create("a", Position.create("", 1, 50, 50)));
		this.stream.add(ColonToken.create(Position.create("", 1, 51, 51)));
		this.stream.add(IdentifierToken.create("Integer", Position.create("", 1, 52, 52)));
		this.stream.add(BracketCloseToken.create(Position.create("", 1, 59, 59)));

		// The ! comes directly after the closing bracket of the product.
		this.stream.add(ExclamationToken.create(Position.create("", 1, 60, 60)));
		this.stream.add(DoubleSquareBracketCloseToken.create(Position.create("", 1, 61, 61)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 63, 63)));

		// ending the class
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 64, 64)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 65, 65)));

		// model: ...=[...]
		this.stream.add(SquareBracketCloseToken.create(Position.create("", 1, 66, 66)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 67, 67)));

		// end of model
		this.stream.add(EndToken.create(Position.create("", 1, 68, 68)));

		// If parse returns normally, fail ends the test. Any exception other than
		// NoValidTokenStreamException leaves the method through throws Exception and also fails
		// it.
		try {
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e) {
			// Reaching the catch is the passing path; this assertion only marks it.
			Assert.assertTrue(true);
		}
	}

	/**
	 * Puts ! after a list type String* and expects NoValidTokenStreamException.
	 */
	@Test
	/**
	 * test tries to declare a list as return even though it should be exception
	 */
	public void testOperationReturnAListThatShouldBeThrown() throws Exception {
		IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 1));
		IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("", 1, 16, 16));
		IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("", 1, 31, 31));

		// model: ...=[...]
		this.stream.add(myGroupToken); // model start
		this.stream.add(ColonToken.create(Position.create("", 1, 8, 8)));
		this.stream.add(GroupToken.create(Position.create("", 1, 9, 9)));
		this.stream.add(EqualToken.create(Position.create("", 1, 14, 14)));
		this.stream.add(SquareBracketOpenToken.create(Position.create("", 1, 15, 15)));

		// class ... = {}
		this.stream.add(myClassToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 23, 23)));
		this.stream.add(ClassToken.create(Position.create("", 1, 24, 24)));
		this.stream.add(EqualToken.create(Position.create("", 1, 29, 29)));
		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 30, 30)));

		// ... : [[()->String*!]]
		this.stream.add(myOperationToken); // operation start
		this.stream.add(ColonToken.create(Position.create("", 1, 42, 42)));
		this.stream.add(DoubleSquareBracketOpenToken.create(Position.create("", 1, 43, 43)));
		this.stream.add(BracketOpenToken.create(Position.create("", 1, 45, 45)));
		this.stream.add(BracketCloseToken.create(Position.create("", 1, 46, 46)));
		this.stream.add(ArrowToken.create(Position.create("", 1, 47, 47)));

		this.stream.add(IdentifierToken.create("String", Position.create("", 1, 49, 49)));

		// The asterisk at 55 follows String, which spans columns 49 to 54, and the ! comes next at
		// 56.
		this.stream.add(AsteriskToken.create(Position.create("", 1, 55, 55)));
		this.stream.add(ExclamationToken.create(Position.create("", 1, 56, 56)));
		this.stream.add(DoubleSquareBracketCloseToken.create(Position.create("", 1, 57, 57)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 59, 59)));

		// ending the class
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 60, 60)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 61, 61)));

		// model: ...=[...]
		this.stream.add(SquareBracketCloseToken.create(Position.create("", 1, 62, 62)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 63, 63)));

		// end of model
		this.stream.add(EndToken.create(Position.create("", 1, 64, 64)));

		// Same pattern as the product test: only NoValidTokenStreamException counts as success.
		try {
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e) {
			Assert.assertTrue(true);
		}
	}

	/**
	 * Two ! in a row, String!!, would throw a type that is already thrown. parse must reject the
	 * stream.
	 */
	@Test
	/**
	 * test tries to declare a thrown type as return even though it should be exception
	 */
	public void testOperationReturnAThrownTypeThatShouldBeThrown() throws Exception {
		IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 1));
		IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("", 1, 16, 16));
		IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("", 1, 31, 31));

		// model: ...=[...]
		this.stream.add(myGroupToken); // model start
		this.stream.add(ColonToken.create(Position.create("", 1, 8, 8)));
		this.stream.add(GroupToken.create(Position.create("", 1, 9, 9)));
		this.stream.add(EqualToken.create(Position.create("", 1, 14, 14)));
		this.stream.add(SquareBracketOpenToken.create(Position.create("", 1, 15, 15)));

		// class ... = {}
		this.stream.add(myClassToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 23, 23)));
		this.stream.add(ClassToken.create(Position.create("", 1, 24, 24)));
		this.stream.add(EqualToken.create(Position.create("", 1, 29, 29)));
		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 30, 30)));

		// ... : [[()->String!!]]
		this.stream.add(myOperationToken); // operation start
		this.stream.add(ColonToken.create(Position.create("", 1, 42, 42)));
		this.stream.add(DoubleSquareBracketOpenToken.create(Position.create("", 1, 43, 43)));
		this.stream.add(BracketOpenToken.create(Position.create("", 1, 45, 45)));
		this.stream.add(BracketCloseToken.create(Position.create("", 1, 46, 46)));
		this.stream.add(ArrowToken.create(Position.create("", 1, 47, 47)));

		this.stream.add(IdentifierToken.create("String", Position.create("", 1, 49, 49)));

		// The two ! tokens sit in adjacent columns, 55 and 56, with nothing between them.
		this.stream.add(ExclamationToken.create(Position.create("", 1, 55, 55)));
		this.stream.add(ExclamationToken.create(Position.create("", 1, 56, 56)));
		this.stream.add(DoubleSquareBracketCloseToken.create(Position.create("", 1, 57, 57)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 59, 59)));

		// ending the class
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 60, 60)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 61, 61)));

		// model: ...=[...]
		this.stream.add(SquareBracketCloseToken.create(Position.create("", 1, 62, 62)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 63, 63)));

		// end of model
		this.stream.add(EndToken.create(Position.create("", 1, 64, 64)));

		// Same pattern as the tests above: parse has to throw NoValidTokenStreamException for the
		// test to pass.
		try {
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e) {
			Assert.assertTrue(true);
		}
	}

	/**
	 * Puts ! after a map type [String->Integer] and expects NoValidTokenStreamException.
	 */
	@Test
	/**
	 * test tries to declare a map as return even though it should be exception
	 */
	public void testOperationReturnAMapThatShouldBeThrown() throws Exception {
		IdentifierToken myGroupToken = IdentifierToken.create("MyGroup", Position.create("", 1, 1, 1));
		IdentifierToken myClassToken = IdentifierToken.create("MyClass", Position.create("", 1, 16, 16));
		IdentifierToken myOperationToken = IdentifierToken.create("MyOperation", Position.create("", 1, 31, 31));

		// model: ...=[...]
		this.stream.add(myGroupToken); // model start
		this.stream.add(ColonToken.create(Position.create("", 1, 8, 8)));
		this.stream.add(GroupToken.create(Position.create("", 1, 9, 9)));
		this.stream.add(EqualToken.create(Position.create("", 1, 14, 14)));
		this.stream.add(SquareBracketOpenToken.create(Position.create("", 1, 15, 15)));

		// class ... = {}
		this.stream.add(myClassToken); // class start
		this.stream.add(ColonToken.create(Position.create("", 1, 23, 23)));
		this.stream.add(ClassToken.create(Position.create("", 1, 24, 24)));
		this.stream.add(EqualToken.create(Position.create("", 1, 29, 29)));
		this.stream.add(CurlyBracketOpenToken.create(Position.create("", 1, 30, 30)));

		// ... : [[()->[String->Integer]!]]
		this.stream.add(myOperationToken); // operation start
		this.stream.add(ColonToken.create(Position.create("", 1, 42, 42)));
		this.stream.add(DoubleSquareBracketOpenToken.create(Position.create("", 1, 43, 43)));
		this.stream.add(BracketOpenToken.create(Position.create("", 1, 45, 45)));
		this.stream.add(BracketCloseToken.create(Position.create("", 1, 46, 46)));
		this.stream.add(ArrowToken.create(Position.create("", 1, 47, 47)));

		// The map uses square brackets and its own arrow, so this signature holds two arrows: at
		// 47 after the parameters, and at 56 between key and value.
		this.stream.add(SquareBracketOpenToken.create(Position.create("", 1, 49, 49)));
		this.stream.add(IdentifierToken.create("String", Position.create("", 1, 50, 50)));
		this.stream.add(ArrowToken.create(Position.create("", 1, 56, 56)));
		this.stream.add(IdentifierToken.create("Integer", Position.create("", 1, 58, 58)));
		// Integer runs from 58 to 64, so the closing bracket is at 65 and the ! at 66.
		this.stream.add(SquareBracketCloseToken.create(Position.create("", 1, 65, 65)));

		this.stream.add(ExclamationToken.create(Position.create("", 1, 66, 66)));
		this.stream.add(DoubleSquareBracketCloseToken.create(Position.create("", 1, 67, 67)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 69, 69)));

		// ending the class
		this.stream.add(CurlyBracketCloseToken.create(Position.create("", 1, 70, 70)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 71, 71)));

		// model: ...=[...]
		this.stream.add(SquareBracketCloseToken.create(Position.create("", 1, 72, 72)));
		this.stream.add(SemicolonToken.create(Position.create("", 1, 73, 73)));

		// end of model
		this.stream.add(EndToken.create(Position.create("", 1, 74, 74)));

		// As in the other rejection tests, a normal return from parse reaches fail and ends the
		// test.
		try {
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e) {
			Assert.assertTrue(true);
		}
	}
}
