/*
 * Checks that the parser turns a hand-built token stream into the expected model of groups,
 * classes and attributes, and that attribute objects report their modifiers. Most tests follow the
 * same steps. They fill the shared stream token by token in source order, build the expected model
 * from the same token objects, call parse once, and compare the result with equals. They then
 * check that the parser recorded no exceptions. Failure tests instead expect parse to throw
 * NoValidTokenStreamException and then count the recorded exceptions. The tests at the end build
 * attributes directly and exercise toString, the modifier queries, equals and hashCode without the
 * parser.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.ast.AttributeModifierFindable;
import de.raldatia.wtf.common.ast.AttributeModifierMutable;
import de.raldatia.wtf.common.ast.AttributeModifierPrior;
import de.raldatia.wtf.common.ast.AttributeModifierSymmetric;
import de.raldatia.wtf.common.ast.AttributeModifierTransient;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.FindableToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.keywords.MutableToken;
import de.raldatia.wtf.common.token.keywords.PriorToken;
import de.raldatia.wtf.common.token.keywords.SymmetricToken;
import de.raldatia.wtf.common.token.keywords.TransientToken;
import de.raldatia.wtf.common.token.symbols.ArrowToken;
import de.raldatia.wtf.common.token.symbols.AsteriskToken;
import de.raldatia.wtf.common.token.symbols.BracketCloseToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CommaToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.GreaterSymbolToken;
import de.raldatia.wtf.common.token.symbols.PlusSymbolToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.parser.Parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestAttributes {
	
	/**
	 * A new stream is made for each test in setUp. The parser reads from this same object, so the
	 * tokens a test body adds are exactly what parse consumes.
	 */
	private TokenStream stream;
	/**
	 * These are reusable token instances. One object may appear many times in a single stream, as
	 * the colon, equals and semicolon tokens do in every test. Some of them, such as the round and
	 * curly opening brackets, are also passed as the token argument of expected ListType, SumType
	 * and MapType objects.
	 */
	private ColonToken colonToken;
	private GroupToken groupToken;
	private EqualToken equalToken;
	private SquareBracketOpenToken squareBracketOpenToken;
	private SquareBracketCloseToken squareBracketCloseToken;
	private SemicolonToken semicolonToken;
	/**
	 * Built over the stream while it is still empty. Each test must finish adding tokens before it
	 * calls parse, and it reads getExceptions from this same instance afterwards.
	 */
	private Parser parser;
	private ClassToken classToken;
	private CurlyBracketOpenToken curlyBracketOpenToken;
	private CurlyBracketCloseToken curlyBracketCloseToken;
	private EndToken endToken;
	private PlusSymbolToken plusSymbolToken;
	private GreaterSymbolToken greaterSymbol;
	private AsteriskToken asteriskToken;
	/**
	 * Type-name identifiers shared by the streams and the expected models. On the expected side
	 * they are wrapped in UnqualifiedName, ByNameState and TypeProxy, which is the by-name
	 * reference the parser should produce for an identifier in type position.
	 */
	private IdentifierToken stringIdentifier;
	private IdentifierToken integerIdentifier;
	private BracketOpenToken bracketOpenToken;
	private BracketCloseToken bracketCloseToken;
	private CommaToken commaToken;
	private ArrowToken arrowToken;

	/**
	 * JUnit runs this before every test, so each test starts with an empty stream and a new
	 * parser. No tokens or recorded exceptions carry over from an earlier test.
	 */
	@Before
	public void setUp() {
		stream = SimpleTokenStream.create();
		
		// The identifier texts String and Integer are the type names the parser sees. A few tokens
		// get zero Position arguments while the rest get ones; the assertions never read a
		// position on their own.
		stringIdentifier = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		integerIdentifier = IdentifierToken.create("Integer", Position.create("", 1, 1, 0));
		colonToken = ColonToken.create(Position.create("", 1, 1, 0));
		groupToken = GroupToken.create(Position.create("", 1, 1, 0));
		equalToken = EqualToken.create(Position.create("", 1, 1, 0));
		squareBracketOpenToken = SquareBracketOpenToken.create(Position.create("", 0, 0, 0));
		squareBracketCloseToken = SquareBracketCloseToken.create(Position.create("", 0, 0, 0));
		semicolonToken = SemicolonToken.create(Position.create("", 1, 1, 0));
		// Must come after the stream assignment above. If it were moved first, the parser would be
		// handed the field before it holds the new stream.
		parser = Parser.create(stream);
		classToken = ClassToken.create(Position.create("", 1, 1, 0));
		curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("", 0, 0, 0));
		curlyBracketCloseToken = CurlyBracketCloseToken.create(Position.create("", 0, 0, 0));
		endToken = EndToken.create(Position.create("", 1, 1, 0));
		plusSymbolToken = PlusSymbolToken.create(Position.create("", 1, 1, 0));
		greaterSymbol = GreaterSymbolToken.create(Position.create("", 0, 0, 0));
		asteriskToken = AsteriskToken.create(Position.create("", 1, 1, 0));
		bracketOpenToken = BracketOpenToken.create(Position.create("", 1, 1, 0));
		bracketCloseToken = BracketCloseToken.create(Position.create("", 1, 1, 0));
		commaToken = CommaToken.create(Position.create("", 1, 1, 0));
		arrowToken = ArrowToken.create(Position.create("", 1, 1, 0));
	}

	/**
	 * The smallest complete input: one group holding one class with one String attribute. The
	 * expected model mirrors that nesting as Model, Group, RegularClassType and Attribute, all
	 * built from the same identifier tokens that go into the stream.
	 */
	@Test
	public void testOneAttribute() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		// Each definition follows the shape identifier, colon, keyword, equals, body. The group
		// body sits in square brackets and the class body in curly brackets, and every member
		// inside a body ends with its own semicolon.
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		// The closing square bracket ends the group body and this semicolon ends the group
		// definition. The end token then marks the end of input.
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(groupName, groupVector, groupIdentifier);
		// addName extends the group name by the class identifier, giving a qualified name of Group
		// then Class. The expected class must carry this name for a class declared inside a group.
		Name className = groupName.addName(classIdentifier);
		// The eight arguments are told apart only by position. Here the name, the attribute vector
		// and the class identifier are filled; the other vectors stay empty because the class
		// declares nothing else. The superclass test shows that the fourth argument is the
		// supertype list.
		ClassType class1 = RegularClassType.create(className, new Vector(), attributes,new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState attributeTypeReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		// The attribute type is left as a TypeProxy holding a ByNameState with the bare name
		// String. This is the form the parser is expected to yield before any lookup.
		TypeProxy attributeType = TypeProxy.create(stringIdentifier, attributeTypeReferenceState);
		Attribute class1Attribute = Attribute.create("Attribute", attributeType, new Vector(), attributeIdentifier);
		attributes.add(class1Attribute);
		// The class goes into the group's element vector after Group.create has already received
		// that vector.
		groupVector.add(class1);
		
		// Model.create takes the first group's identifier token, and addGroup then adds the single
		// group.
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group1);
		
		// Parse
		Model actual = parser.parse();
		// Equality spans the whole tree, from model to attribute types. The second check fails if
		// the parser recorded any error while still returning a model.
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}
	
	/**
	 * A superclass name followed by a plus sign, placed before the class body, declares a
	 * supertype. The expected class therefore carries one by-name TypeProxy for Superclass in its
	 * supertype list.
	 */
	@Test
	public void testClassWithSuperclassAndAttribute() throws Exception{
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken superclassIdentifier = IdentifierToken.create("Superclass", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		
		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		// The superclass and its plus sign sit between the equals sign and the curly bracket that
		// opens the class body.
		stream.add(superclassIdentifier);
		stream.add(plusSymbolToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(EndToken.create(Position.create("", 1, 1, 0)));
		
		// Create Model
		Collection<GroupElement> groupVector = new Vector<GroupElement>();
		Collection<Attribute> classAttributes = new Vector<Attribute>();
		// Declared as a List so that supertype order is kept. It is handed to
		// RegularClassType.create empty and receives the superclass reference afterwards.
		List<Type> class1SuperTypes = new Vector<Type>();
		Collection<AttributeModifier> attrModifiers = new Vector<AttributeModifier>();
		
		Name name = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(name, groupVector, groupIdentifier);
		Name class1Name = name.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(class1Name, new Vector(), classAttributes, class1SuperTypes, new Vector(), new Vector(), classIdentifier, new Vector());
		
		Name class2name = UnqualifiedName.create(superclassIdentifier);
		// The superclass reference uses an unqualified name even though the class itself is
		// qualified by its group, because the stream gives only the bare identifier.
		ByNameState class2ReferenceState = ByNameState.create(class2name);
		TypeProxy class2Reference = TypeProxy.create(superclassIdentifier, class2ReferenceState);
		class1SuperTypes.add(class2Reference);
		
		Name attrTypeClass1Name = UnqualifiedName.create(stringIdentifier);
		ByNameState attrClass1TypeReferenceState = ByNameState.create(attrTypeClass1Name);
		TypeProxy attrClass1Type = TypeProxy.create(stringIdentifier, attrClass1TypeReferenceState);
		// The empty attrModifiers collection plays the same part as the new Vector() arguments in
		// the other tests: the attribute has no modifiers.
		Attribute class1Attribute = Attribute.create("Attribute", attrClass1Type, attrModifiers, attributeIdentifier);
		classAttributes.add(class1Attribute);
		groupVector.add(classModel);
		
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		
		// Parse
		Model actual = parser.parse();
		// Exceptions are checked before the model here. A recorded parse error then fails first,
		// instead of showing up as a harder-to-read model mismatch.
		Assert.assertEquals(0, parser.getExceptions().size());
		Assert.assertEquals(expected, actual);
	}
	
	/**
	 * Three attributes in one class body, each closed by its own semicolon. The expected attribute
	 * vector keeps stream order: Attribute1 of type String, Attribute2 of type Integer, Attribute3
	 * of type String.
	 */
	@Test
	public void testSomeAttributes() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier1 = IdentifierToken.create("Attribute1", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier2 = IdentifierToken.create("Attribute2", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier3 = IdentifierToken.create("Attribute3", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier1);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(semicolonToken);
		// Members follow each other directly; the semicolon that ends each member is the only
		// separator between them.
		stream.add(attributeIdentifier2);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(semicolonToken);
		stream.add(attributeIdentifier3);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group1 = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType class1 = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState attributeStringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, attributeStringReferenceState);
		ByNameState attributeIntegerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, attributeIntegerReferenceState);
		Attribute attribute1 = Attribute.create("Attribute1", stringType, new Vector(), attributeIdentifier1);
		Attribute attribute2 = Attribute.create("Attribute2", integerType, new Vector(), attributeIdentifier2);
		// Attribute3 reuses the same stringType object as Attribute1. The check compares with
		// equals, so sharing one object on the expected side makes no difference.
		Attribute attribute3 = Attribute.create("Attribute3", stringType, new Vector(), attributeIdentifier3);
		attributes.add(attribute1);
		attributes.add(attribute2);
		attributes.add(attribute3);
		groupVector.add(class1);
		
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group1);
		
		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}
	
	/**
	 * Two groups in one stream. An attribute in the second group's class names Class1 by its bare
	 * identifier. The expected type is a by-name TypeProxy for Class1 rather than the class object
	 * from the first group.
	 */
	@Test
	public void testAttributeWithOwnClassType() throws Exception {
		IdentifierToken group1Identifier = IdentifierToken.create("Group1", Position.create("", 1, 1, 0));
		IdentifierToken group2Identifier = IdentifierToken.create("Group2", Position.create("", 1, 1, 0));
		IdentifierToken class1Identifier = IdentifierToken.create("Class1", Position.create("", 1, 1, 0));
		IdentifierToken class2Identifier = IdentifierToken.create("Class2", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(group1Identifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(class1Identifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		// Class1 has an empty body: the curly brackets close at once, and the class still ends
		// with a semicolon.
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		// The second group starts right after the first group's closing semicolon, with nothing
		// between the two definitions.
		stream.add(group2Identifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(class2Identifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(class1Identifier);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> group1Vector = new Vector<>();
		Vector<GroupElement> group2Vector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name group1Name = UnqualifiedName.create(group1Identifier);
		Group group1 = Group.create(group1Name, group1Vector, group1Identifier);
		Name class1Name = group1Name.addName(class1Identifier);
		// Every collection passed for Class1 is a fresh empty vector because its body declares
		// nothing.
		ClassType class1 = RegularClassType.create(class1Name, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), class1Identifier, new Vector());
		Name group2Name = UnqualifiedName.create(group2Identifier);
		Group group2 = Group.create(group2Name, group2Vector, group2Identifier);
		Name class2Name = group2Name.addName(class2Identifier);
		ClassType class2 = RegularClassType.create(class2Name, new Vector(), attributes, new Vector(), new Vector(), new Vector(), class1Identifier, new Vector());
		ByNameState attributeReferenceState = ByNameState.create(UnqualifiedName.create(class1Identifier));
		TypeProxy classType = TypeProxy.create(class1Identifier, attributeReferenceState);
		Attribute attribute1 = Attribute.create("Attribute", classType, new Vector(), attributeIdentifier);
		attributes.add(attribute1);
		group1Vector.add(class1);
		group2Vector.add(class2);
		// The model takes the first group's identifier, and the groups are added in stream order,
		// Group1 then Group2.
		Model expected = Model.create(group1Identifier);
		expected.addGroup(group1);
		expected.addGroup(group2);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}
	
	/**
	 * A trailing asterisk after a type turns it into a list. The expected attribute type is a
	 * ListType wrapping the by-name String proxy.
	 */
	@Test
	public void testAttributeWithList() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		// The asterisk comes after the element type and before the semicolon that ends the
		// attribute.
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState attributeReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy attributeType = TypeProxy.create(stringIdentifier, attributeReferenceState);
		// ListType.create takes a token and the element type. Here the token is the String
		// identifier, so the list is tied to the type it follows.
		ListType listType = ListType.create(stringIdentifier, attributeType);
		Attribute attribute = Attribute.create("Attribute", listType, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * Repeated asterisks nest lists. String followed by three asterisks must come out as a list of
	 * a list of a list of String.
	 */
	@Test
	public void testAttributeWithListInList() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		// Three asterisks in a row, each wrapping the type built so far.
		stream.add(asteriskToken);
		stream.add(asteriskToken);
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState attributeReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy attributeType = TypeProxy.create(stringIdentifier, attributeReferenceState);
		// Built inside out to mirror the asterisks. list1, from the first asterisk, wraps String;
		// list2 wraps list1; list3, from the third asterisk, is the outermost type and goes to the
		// attribute.
		ListType list1 = ListType.create(stringIdentifier, attributeType);
		ListType list2 = ListType.create(stringIdentifier, list1);
		ListType list3 = ListType.create(stringIdentifier, list2);
		Attribute attribute = Attribute.create("Attribute", list3, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * An opening and a closing round bracket with nothing between them form a product type with no
	 * elements.
	 */
	@Test
	public void testAttributeWithEmptyProduct() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(bracketOpenToken);
		// The closing round bracket follows the opening one directly, with no element and no
		// comma.
		stream.add(bracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		// ProductType.create takes only the opening bracket token. With no addElement calls, the
		// expected product has zero elements.
		ProductType product = ProductType.create(bracketOpenToken);
		Attribute attribute = Attribute.create("Attribute", product, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * A product with two named elements, followed by an asterisk, becomes a list of that product.
	 */
	@Test
	public void testAttributeWithListOnProduct() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(bracketOpenToken);
		// Inside the brackets each element is a name, a colon and a type. Elements are separated
		// by commas, with no comma after the last one.
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(countIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		// The closing round bracket ends the product, so the asterisk after it applies to the
		// whole product and not to Integer.
		stream.add(bracketCloseToken);
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		// ProductElementType pairs the element name as a plain string with its type and its
		// identifier token. The string matches the identifier text, name and count here.
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		// Elements are added in stream order, name before count.
		product.addElement(nameElement);
		product.addElement(countElement);
		// The list wraps the finished product and takes the opening round bracket as its token.
		ListType list = ListType.create(bracketOpenToken, product);
		Attribute attribute = Attribute.create("Attribute", list, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * Two asterisks after a product give a list of a list of that product. The inner ListType
	 * wraps the product and the outer one wraps the inner list.
	 */
	@Test
	public void testAttributeWithMoreListsOnProduct() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(bracketOpenToken);
		// The stream gets new identifier tokens whose texts match nameIdentifier and
		// countIdentifier. The expected elements below use nameIdentifier and countIdentifier
		// instead.
		stream.add(IdentifierToken.create("name", Position.create("", 1, 1, 0)));
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(IdentifierToken.create("count", Position.create("", 1, 1, 0)));
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(bracketCloseToken);
		// Two asterisks after the product's closing bracket, each adding one list level.
		stream.add(asteriskToken);
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		product.addElement(nameElement);
		product.addElement(countElement);
		ListType list = ListType.create(bracketOpenToken, product);
		// list2 belongs to the second asterisk, so it is the outer list and the attribute's type.
		ListType list2 = ListType.create(bracketOpenToken, list);
		Attribute attribute = Attribute.create("Attribute", list2, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * Curly brackets around comma-separated names, inside an attribute type, form a sum. Two
	 * asterisks after it make a list of a list of that sum.
	 */
	@Test
	public void testAttributeWithMoreListsOnSum() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken trueIdentifier = IdentifierToken.create("true", Position.create("", 1, 1, 0));
		IdentifierToken falseIdentifier = IdentifierToken.create("false", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		// This curly bracket starts a sum type, not a class body, because it follows the
		// attribute's colon.
		stream.add(curlyBracketOpenToken);
		stream.add(trueIdentifier);
		stream.add(commaToken);
		stream.add(falseIdentifier);
		// The sum closes with its own curly bracket before the asterisks. The class body's closing
		// curly bracket comes only after the attribute's semicolon.
		stream.add(curlyBracketCloseToken);
		stream.add(asteriskToken);
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState trueReferenceState = ByNameState.create(UnqualifiedName.create(trueIdentifier));
		TypeProxy trueType = TypeProxy.create(trueIdentifier, trueReferenceState);
		ByNameState falseReferenceState = ByNameState.create(UnqualifiedName.create(falseIdentifier));
		TypeProxy falseType = TypeProxy.create(falseIdentifier, falseReferenceState);
		// Elements are added through getElements in stream order, true then false; later tests
		// call add on the sum instead.
		SumType sum = SumType.create(curlyBracketOpenToken);
		sum.getElements().add(trueType);
		sum.getElements().add(falseType);
		ListType list = ListType.create(bracketOpenToken, sum);
		ListType list2 = ListType.create(bracketOpenToken, list);
		Attribute attribute = Attribute.create("Attribute", list2, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * Square brackets around a key type, an arrow and a value type form a map type inside an
	 * attribute.
	 */
	@Test
	public void testAttributeMap() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		// This square bracket opens a map because it follows the attribute's colon. The group
		// body's square bracket appears only after a group's equals sign.
		stream.add(squareBracketOpenToken);
		stream.add(integerIdentifier);
		stream.add(arrowToken);
		stream.add(stringIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		// MapType.create takes a token, then the key type, then the value type. Integer is the key
		// and String the value, matching their order around the arrow.
		MapType map = MapType.create(integerIdentifier, integerType, stringType);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * An asterisk directly after the key type applies to the key alone. So Integer* -> String is a
	 * map from a list of Integer to String.
	 */
	@Test
	public void testAttributeWithMapAndListAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(integerIdentifier);
		// The asterisk sits inside the map brackets, before the arrow.
		stream.add(asteriskToken);
		stream.add(arrowToken);
		stream.add(stringIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		// The list of Integer is built first and then passed as the key, the second argument of
		// MapType.create.
		ListType list = ListType.create(integerIdentifier, integerType);
		MapType map = MapType.create(integerIdentifier, list, stringType);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * An asterisk after the closing square bracket applies to the whole map, giving a list whose
	 * element is the map from Integer to String.
	 */
	@Test
	public void testAttributeWithListOfMap() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(integerIdentifier);
		stream.add(arrowToken);
		stream.add(stringIdentifier);
		stream.add(squareBracketCloseToken);
		// Here the asterisk follows the map's closing bracket, unlike the list-as-key case where
		// it sits inside before the arrow.
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		MapType map = MapType.create(integerIdentifier, integerType, stringType);
		// The map is created first and then wrapped by the list, the reverse nesting of the
		// list-as-key case.
		ListType list = ListType.create(bracketOpenToken, map);
		Attribute attribute = Attribute.create("Attribute", list, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * The same list-of-map attribute as the previous test, but the curly bracket that closes the
	 * class body is not in the stream. parse has to throw NoValidTokenStreamException.
	 */
	@Test
	public void testAttributeWithListOfMapButMissingBracketClose() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(integerIdentifier);
		stream.add(arrowToken);
		stream.add(stringIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(asteriskToken);
		// Two semicolons follow the attribute directly. The first ends the attribute and the
		// second comes where the class definition ends, yet no curly bracket before it closes the
		// class body.
		stream.add(semicolonToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);
		
		// Returning from the catch block is the passing path. If parse returns normally, control
		// falls through to the fail call below. Any other exception propagates out of the test and
		// fails it as well.
		try{
			parser.parse();
		} catch(NoValidTokenStreamException e){
			return;
		}
		Assert.fail();
	}
	
	/**
	 * The map value can be a product: [String -> (name : String, count : Integer)] gives a map
	 * from String to a two-element product.
	 */
	@Test
	public void testAttributeWithMapOnProduct() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(stringIdentifier);
		stream.add(arrowToken);
		// The arrow is followed by a round bracket, so the value of this map is a product.
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(countIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(bracketCloseToken);
		// The product closes first, and then the square bracket closes the map around it.
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		product.addElement(nameElement);
		product.addElement(countElement);
		// The String identifier is the map's token, and the product is the value, the third
		// argument.
		MapType map = MapType.create(stringIdentifier, stringType, product);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * A product can also stand as the key: [(name : String, count : Integer) -> Integer].
	 */
	@Test
	public void testAttributeWithMapOnProductAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(countIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		// The round bracket closes the key product, and the arrow then leads to the value Integer.
		stream.add(bracketCloseToken);
		stream.add(arrowToken);
		stream.add(integerIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		product.addElement(nameElement);
		product.addElement(countElement);
		// The product is the key, the second argument, and the map takes the opening round bracket
		// as its token.
		MapType map = MapType.create(bracketOpenToken, product, integerType);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * Truncated input: the end token arrives right after the first product element's name and
	 * colon. The element type, the product, the class, the group and every closing bracket are
	 * missing. parse must throw NoValidTokenStreamException after recording exactly three
	 * exceptions.
	 */
	@Test
	public void testAttributeWithMapOnBeginningOfProduct() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		// The end token comes where the element type is expected, and nothing follows it.
		stream.add(endToken);

		// fail sits inside the try, right after parse. AssertionError is not a
		// NoValidTokenStreamException, so the catch never swallows it.
		try {
			parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e) {
			// The count is read from the same parser after the throw, so getExceptions must still
			// hold everything recorded before parse gave up.
			Assert.assertEquals(3, parser.getExceptions().size());
		}
	}

	/**
	 * An empty product used as a map key: [() -> Integer].
	 */
	@Test
	public void testAttributeWithMapOnEmptyProductAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(bracketOpenToken);
		// The empty brackets are followed directly by the arrow, so the key is the empty product.
		stream.add(bracketCloseToken);
		stream.add(arrowToken);
		stream.add(integerIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		// No elements are added, so the key is a product with zero elements.
		ProductType product = ProductType.create(bracketOpenToken);
		MapType map = MapType.create(bracketOpenToken, product, integerType);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * Combines a product key, a map and a list. [(name : String, count : Integer) -> Integer]* is
	 * a list whose element is the map.
	 */
	@Test
	public void testAttributeWithListOfMapAndProductAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(countIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(bracketCloseToken);
		stream.add(arrowToken);
		stream.add(integerIdentifier);
		stream.add(squareBracketCloseToken);
		// The asterisk after the closing square bracket wraps the whole map, not its Integer
		// value.
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		product.addElement(nameElement);
		product.addElement(countElement);
		// Built inside out: the elements, then the product, then the map with the product as key,
		// then the list.
		MapType map = MapType.create(bracketOpenToken, product, integerType);
		ListType list = ListType.create(bracketOpenToken, map);
		Attribute attribute = Attribute.create("Attribute", list, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * Same as the previous test with a second asterisk, giving a list of a list of the map.
	 */
	@Test
	public void testAttributeWithListOfListOfMapAndProductAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(countIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(bracketCloseToken);
		stream.add(arrowToken);
		stream.add(integerIdentifier);
		stream.add(squareBracketCloseToken);
		// Both asterisks follow the map's closing bracket, so each adds a list level around the
		// map.
		stream.add(asteriskToken);
		stream.add(asteriskToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		product.addElement(nameElement);
		product.addElement(countElement);
		MapType map = MapType.create(bracketOpenToken, product, integerType);
		ListType list = ListType.create(bracketOpenToken, map);
		// outerList belongs to the second asterisk and is the type given to the attribute.
		ListType outerList = ListType.create(bracketOpenToken, list);
		Attribute attribute = Attribute.create("Attribute", outerList, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * A map whose key is itself a map. The first square bracket opens the outer map and the second
	 * opens the key map, whose own key is a product.
	 */
	@Test
	public void testAttributeWithMapAndMapAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		// Two opening square brackets in a row. The first belongs to the outer map; the second
		// belongs to the key map, which closes before the outer arrow.
		stream.add(squareBracketOpenToken);
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(countIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(bracketCloseToken);
		stream.add(arrowToken);
		stream.add(integerIdentifier);
		stream.add(squareBracketCloseToken);
		// After the inner map closes, this second arrow belongs to the outer map and leads to its
		// value String.
		stream.add(arrowToken);
		stream.add(stringIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		product.addElement(nameElement);
		product.addElement(countElement);
		// mapKey is the inner map from the product to Integer. It then becomes the key of map,
		// whose value is String.
		MapType mapKey = MapType.create(bracketOpenToken, product, integerType);
		MapType map = MapType.create(bracketOpenToken, mapKey, stringType);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * An asterisk right after the product's closing round bracket, still before the arrow, makes
	 * the key a list of the product.
	 */
	@Test
	public void testAttributeWithMapAndListOfProductAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken countIdentifier = IdentifierToken.create("count", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(countIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(bracketCloseToken);
		// This asterisk applies to the product just closed. The arrow after it shows that the list
		// is still on the key side.
		stream.add(asteriskToken);
		stream.add(arrowToken);
		stream.add(stringIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);
		ByNameState integerReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy integerType = TypeProxy.create(integerIdentifier, integerReferenceState);
		ProductElementType nameElement = ProductElementType.create("name", stringType, nameIdentifier);
		ProductElementType countElement = ProductElementType.create("count", integerType, countIdentifier);
		ProductType product = ProductType.create(bracketOpenToken);
		product.addElement(nameElement);
		product.addElement(countElement);
		// The list wraps the product before the map is made, so the list, not the product, is the
		// key.
		ListType productList = ListType.create(bracketOpenToken, product);
		MapType map = MapType.create(bracketOpenToken, productList, stringType);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * A modifier keyword after the attribute type and before the semicolon. One prior token must
	 * become one AttributeModifierPrior in the attribute's modifier collection.
	 */
	@Test
	public void testAttributeWithModifier() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		// The prior token comes after the type and before the semicolon that ends the attribute.
		stream.add(PriorToken.create(Position.create("", 1, 1, 0)));
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState attributeReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy type = TypeProxy.create(stringIdentifier, attributeReferenceState);
		Vector<AttributeModifier> modifiers = new Vector<>();
		// The expected modifier wraps a different PriorToken object, created with zero Position
		// arguments, from the one put into the stream.
		modifiers.add(AttributeModifierPrior.create(PriorToken.create(Position.create("", 0, 0, 0))));
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		
		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}
	
	/**
	 * Four different modifier keywords in a row after the type: prior, transient, findable,
	 * mutable. The expected modifier vector lists the matching modifier objects in the same order.
	 */
	@Test
	public void testAttributeWithAllModifiers() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		
		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(PriorToken.create(Position.create("", 1,1,0)));
		stream.add(TransientToken.create(Position.create("", 1, 1, 0)));
		stream.add(FindableToken.create(Position.create("", 1, 1, 0)));
		stream.add(MutableToken.create(Position.create("", 1, 1, 0)));
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);

		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState attributeReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy type = TypeProxy.create(stringIdentifier, attributeReferenceState);
		Vector<AttributeModifier> modifiers = new Vector<>();
		// Modifiers are added in the order their tokens appear in the stream.
		modifiers.add(AttributeModifierPrior.create(PriorToken.create(Position.create("", 0, 0, 0))));
		modifiers.add(AttributeModifierTransient.create(TransientToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(AttributeModifierFindable.create(FindableToken.create(Position.create("", 1, 1, 0))));
		modifiers.add(AttributeModifierMutable.create(MutableToken.create(Position.create("", 1, 1, 0))));
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		attributes.add(attribute);
		groupVector.add(classModel);
		
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);
		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}
	
	/**
	 * The same modifier given twice, prior followed by prior. parse must throw
	 * NoValidTokenStreamException with exactly one exception recorded. With no throws clause, this
	 * compiles only while parse declares no checked exception other than
	 * NoValidTokenStreamException.
	 */
	@Test
	public void testSimpleClassInGroupWithPriorModifiersComplete(){
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		
		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		// Two separate PriorToken objects, back to back, after the attribute type.
		stream.add(PriorToken.create(Position.create("", 1, 1, 0)));
		stream.add(PriorToken.create(Position.create("", 1, 1, 0)));
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);
		
		// Parse
		try{
			parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e){
			// The repeated modifier must be reported exactly once.
			Assert.assertEquals(1, parser.getExceptions().size());
		}
	}
	
	/**
	 * A type written as Group > Class refers to a class through its group. The expected attribute
	 * type is a by-name TypeProxy whose name is Group extended by Class, not an unqualified name.
	 */
	@Test
	public void testClassWithAttributeQualifiedType() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		// The greater-than sign separates the group part of the type name from the class part.
		stream.add(groupIdentifier);
		stream.add(greaterSymbol);
		stream.add(classIdentifier);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(EndToken.create(Position.create("", 1, 1, 0)));

		// Create Model
		Model model = Model.create(groupIdentifier);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		// Here the group goes into the model before its class and attribute are created. The
		// collections passed at creation are filled afterwards.
		model.addGroup(group);
		
		Name class1Name = groupName.addName(classIdentifier);
		Collection<Attribute> classAttributes = new Vector<Attribute>();
		ClassType class1Model = RegularClassType.create(class1Name, new Vector(), classAttributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		groupVector.add(class1Model);
		
		// The qualified type name is built like a class name: an unqualified name for Group, then
		// addName for Class, with the variable reassigned to the result.
		Name attrTypeClass1Name = UnqualifiedName.create(groupIdentifier);
		attrTypeClass1Name = attrTypeClass1Name.addName(classIdentifier);
		ByNameState attrClassTypeReferenceState = ByNameState.create(attrTypeClass1Name);
		TypeProxy classType = TypeProxy.create(groupIdentifier, attrClassTypeReferenceState);
		Collection<AttributeModifier> attrModifiers = new Vector<>();
		Attribute classAttribute = Attribute.create("Attribute", classType, attrModifiers, groupIdentifier);
		classAttributes.add(classAttribute);

		// Parse
		Model actual = parser.parse();
		// As in the superclass test, exceptions are checked before the model comparison.
		Assert.assertEquals(0, parser.getExceptions().size());
		Assert.assertEquals(model, actual);
	}
	
	/**
	 * The symmetric modifier takes an argument: Integer symmetric (Attribute2) after Attribute1's
	 * colon. The expected modifier is built from the symmetric token, the Attribute2 identifier in
	 * the brackets, and the semicolon token that ends the attribute.
	 */
	@Test
	public void testAttributeWithSymmertricModifier() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier1 = IdentifierToken.create("Attribute1", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier2 = IdentifierToken.create("Attribute2", Position.create("", 1, 1, 0));
		
		// Contruct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier1);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		// Kept in a variable because the expected modifier below is built from this same token
		// object.
		SymmetricToken symmetrictoken = SymmetricToken.create(Position.create("", 1, 1, 0));
		stream.add(symmetrictoken);
		stream.add(bracketOpenToken);
		stream.add(attributeIdentifier2);
		// The round brackets around Attribute2 belong to the modifier; no attribute type follows
		// them.
		stream.add(bracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(endToken);
		
		// Create model
		Vector<GroupElement> groupVector = new Vector<>();
		Vector<Attribute> attributes = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		ByNameState attributeReferenceState = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy type = TypeProxy.create(integerIdentifier, attributeReferenceState);
		Vector<AttributeModifier> modifiers = new Vector<>();
		// Argument order: the keyword token, the named attribute, then the semicolon token.
		modifiers.add(AttributeModifierSymmetric.create(symmetrictoken, attributeIdentifier2, semicolonToken));
		Attribute attribute = Attribute.create("Attribute1", type, modifiers, attributeIdentifier1);
		attributes.add(attribute);
		groupVector.add(classModel);
		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, parser.getExceptions().size());
	}

	/**
	 * A nested map key with plain types: [[Integer -> Integer] -> String]. The inner map from
	 * Integer to Integer is the key of an outer map whose value is String.
	 */
	@Test
	public void testMapAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(squareBracketOpenToken);
		stream.add(integerIdentifier);
		stream.add(arrowToken);
		stream.add(integerIdentifier);
		// The inner map closes here, and the arrow after it belongs to the outer map.
		stream.add(squareBracketCloseToken);
		stream.add(arrowToken);
		stream.add(stringIdentifier);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(EndToken.create(Position.create("", 1, 1, 0)));

		// Create model
		Model model = Model.create(groupIdentifier);
		Vector<GroupElement> groupVector = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		model.addGroup(group);
		Name className = groupName.addName(classIdentifier);
		Collection<Attribute> attributes = new Vector<>();
		ClassType clazz = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		groupVector.add(clazz);
		ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		// Each TypeProxy here is created with the group identifier as its token. String and
		// Integer are told apart only by the name in their ByNameState.
		TypeProxy typeProxyString = TypeProxy.create(groupIdentifier, stringByName);
		ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy typeProxyInteger = TypeProxy.create(groupIdentifier, integerByName);
		// typeProxyInteger serves as both key and value of the inner map, matching Integer on both
		// sides of the inner arrow.
		MapType map1 = MapType.create(integerIdentifier, typeProxyInteger, typeProxyInteger);
		MapType map2 = MapType.create(integerIdentifier, map1, typeProxyString);
		Attribute attribute = Attribute.create("Attribute", map2, new Vector(), attributeIdentifier);
		attributes.add(attribute);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(0, parser.getExceptions().size());
		Assert.assertEquals(model, actual);
	}

	/**
	 * Sums on both sides of a map: [{Integer, String} -> {Integer, String}].
	 */
	@Test
	public void testSumAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(curlyBracketOpenToken);
		stream.add(integerIdentifier);
		stream.add(commaToken);
		stream.add(stringIdentifier);
		stream.add(curlyBracketCloseToken);
		// The first sum closes before the arrow, and a second sum with the same names follows it
		// as the value.
		stream.add(arrowToken);
		stream.add(curlyBracketOpenToken);
		stream.add(integerIdentifier);
		stream.add(commaToken);
		stream.add(stringIdentifier);
		stream.add(curlyBracketCloseToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(EndToken.create(Position.create("", 1, 1, 0)));

		// Create model
		Model model = Model.create(groupIdentifier);
		Vector<GroupElement> groupVector = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		model.addGroup(group);
		Name className = groupName.addName(classIdentifier);
		Collection<Attribute> attributes = new Vector<>();
		ClassType clazz = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		groupVector.add(clazz);
		ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy typeProxyString = TypeProxy.create(groupIdentifier, stringByName);
		ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy typeProxyInteger = TypeProxy.create(groupIdentifier, integerByName);
		// One SumType object is used as both key and value because both sides list the same names
		// in the same order. The stream still holds two separate sums.
		SumType sum = SumType.create(integerIdentifier);
		sum.add(typeProxyInteger);
		sum.add(typeProxyString);
		MapType map = MapType.create(curlyBracketOpenToken, sum, sum);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(0, parser.getExceptions().size());
		Assert.assertEquals(model, actual);
	}

	/**
	 * A product key and a sum value: [(name : String, product : Integer) -> {true, false}].
	 */
	@Test
	public void testProductAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken nameIdentifier = IdentifierToken.create("name", Position.create("", 1, 1, 0));
		IdentifierToken productIdentifier = IdentifierToken.create("product", Position.create("", 1, 1, 0));
		IdentifierToken trueIdentifier = IdentifierToken.create("true", Position.create("", 1, 1, 0));
		IdentifierToken falseIdentifier = IdentifierToken.create("false", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(bracketOpenToken);
		stream.add(nameIdentifier);
		stream.add(colonToken);
		stream.add(stringIdentifier);
		stream.add(commaToken);
		stream.add(productIdentifier);
		stream.add(colonToken);
		stream.add(integerIdentifier);
		stream.add(bracketCloseToken);
		stream.add(arrowToken);
		// After the arrow, a curly bracket starts the value sum, since it sits inside the map
		// brackets.
		stream.add(curlyBracketOpenToken);
		stream.add(trueIdentifier);
		stream.add(commaToken);
		stream.add(falseIdentifier);
		stream.add(curlyBracketCloseToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(EndToken.create(Position.create("", 1, 1, 0)));

		// Create model
		Model model = Model.create(groupIdentifier);
		Vector<GroupElement> groupVector = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		model.addGroup(group);
		Name className = groupName.addName(classIdentifier);
		Collection<Attribute> attributes = new Vector<>();
		ClassType clazz = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		groupVector.add(clazz);
		ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy typeProxyString = TypeProxy.create(groupIdentifier, stringByName);
		ByNameState integerByName = ByNameState.create(UnqualifiedName.create(integerIdentifier));
		TypeProxy typeProxyInteger = TypeProxy.create(groupIdentifier, integerByName);
		ByNameState trueByName = ByNameState.create(UnqualifiedName.create(trueIdentifier));
		TypeProxy typeProxyTrue = TypeProxy.create(groupIdentifier, trueByName);
		ByNameState falseByName = ByNameState.create(UnqualifiedName.create(falseIdentifier));
		TypeProxy typeProxyFalse = TypeProxy.create(groupIdentifier, falseByName);
		ProductType product = ProductType.create(bracketOpenToken);
		ProductElementType element1 = ProductElementType.create("name", typeProxyString, nameIdentifier);
		ProductElementType element2 = ProductElementType.create("product", typeProxyInteger, productIdentifier);
		product.addElement(element1);
		product.addElement(element2);
		SumType sum = SumType.create(curlyBracketOpenToken);
		sum.add(typeProxyTrue);
		sum.add(typeProxyFalse);
		// The product is the key and the sum the value; the map takes the opening curly bracket as
		// its token.
		MapType map = MapType.create(curlyBracketOpenToken, product, sum);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(0, parser.getExceptions().size());
		Assert.assertEquals(model, actual);
	}

	/**
	 * In [String* -> {true, false}] the asterisk before the arrow makes the key a list of String,
	 * and the value is a two-name sum.
	 */
	@Test
	public void testListAsKey() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken trueIdentifier = IdentifierToken.create("true", Position.create("", 1, 1, 0));
		IdentifierToken falseIdentifier = IdentifierToken.create("false", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(stringIdentifier);
		stream.add(asteriskToken);
		stream.add(arrowToken);
		stream.add(curlyBracketOpenToken);
		stream.add(trueIdentifier);
		stream.add(commaToken);
		stream.add(falseIdentifier);
		stream.add(curlyBracketCloseToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(EndToken.create(Position.create("", 1, 1, 0)));

		// Create model
		Model model = Model.create(groupIdentifier);
		Vector<GroupElement> groupVector = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		model.addGroup(group);
		Name className = groupName.addName(classIdentifier);
		Collection<Attribute> attributes = new Vector<>();
		ClassType clazz = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		groupVector.add(clazz);
		ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy typeProxyString = TypeProxy.create(groupIdentifier, stringByName);
		ByNameState trueByName = ByNameState.create(UnqualifiedName.create(trueIdentifier));
		TypeProxy typeProxyTrue = TypeProxy.create(groupIdentifier, trueByName);
		ByNameState falseByName = ByNameState.create(UnqualifiedName.create(falseIdentifier));
		TypeProxy typeProxyFalse = TypeProxy.create(groupIdentifier, falseByName);
		// The list of String is built before the map and passed as its key.
		ListType list = ListType.create(stringIdentifier, typeProxyString);
		SumType sum = SumType.create(curlyBracketOpenToken);
		sum.add(typeProxyTrue);
		sum.add(typeProxyFalse);
		MapType map = MapType.create(curlyBracketOpenToken, list, sum);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(0, parser.getExceptions().size());
		Assert.assertEquals(model, actual);
	}

	/**
	 * A sum element can carry its own list suffix. In {{true}*, false} the first element is a list
	 * of a one-element sum and the second is a plain name; the whole sum is the value of a map
	 * keyed by String.
	 */
	@Test
	public void testSumWithListOfSum() throws Exception {
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		IdentifierToken classIdentifier = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken trueIdentifier = IdentifierToken.create("true", Position.create("", 1, 1, 0));
		IdentifierToken falseIdentifier = IdentifierToken.create("false", Position.create("", 1, 1, 0));

		// Construct Token Stream
		stream.add(groupIdentifier);
		stream.add(colonToken);
		stream.add(groupToken);
		stream.add(equalToken);
		stream.add(squareBracketOpenToken);
		stream.add(classIdentifier);
		stream.add(colonToken);
		stream.add(classToken);
		stream.add(equalToken);
		stream.add(curlyBracketOpenToken);
		stream.add(attributeIdentifier);
		stream.add(colonToken);
		stream.add(squareBracketOpenToken);
		stream.add(stringIdentifier);
		stream.add(arrowToken);
		// Two opening curly brackets in a row. The outer one starts the value sum; the inner one
		// starts the nested sum, which closes after true and is followed by the asterisk.
		stream.add(curlyBracketOpenToken);
		stream.add(curlyBracketOpenToken);
		stream.add(trueIdentifier);
		stream.add(curlyBracketCloseToken);
		stream.add(asteriskToken);
		// This comma comes after the asterisk, so the list suffix is part of the first element and
		// false is the second.
		stream.add(commaToken);
		stream.add(falseIdentifier);
		stream.add(curlyBracketCloseToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(curlyBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(squareBracketCloseToken);
		stream.add(semicolonToken);
		stream.add(EndToken.create(Position.create("", 1, 1, 0)));

		// Create model
		Model model = Model.create(groupIdentifier);
		Vector<GroupElement> groupVector = new Vector<>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		model.addGroup(group);
		Name className = groupName.addName(classIdentifier);
		Collection<Attribute> attributes = new Vector<>();
		ClassType clazz = RegularClassType.create(className, new Vector(), attributes, new Vector(), new Vector(), new Vector(), classIdentifier, new Vector());
		groupVector.add(clazz);
		ByNameState stringByName = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy typeProxyString = TypeProxy.create(groupIdentifier, stringByName);
		ByNameState trueByName = ByNameState.create(UnqualifiedName.create(trueIdentifier));
		TypeProxy typeProxyTrue = TypeProxy.create(groupIdentifier, trueByName);
		ByNameState falseByName = ByNameState.create(UnqualifiedName.create(falseIdentifier));
		TypeProxy typeProxyFalse = TypeProxy.create(groupIdentifier, falseByName);
		// sumInner holds only true. list wraps it, and that list is the first element of sum,
		// ahead of false, matching stream order.
		SumType sumInner = SumType.create(curlyBracketOpenToken);
		sumInner.add(typeProxyTrue);
		ListType list = ListType.create(curlyBracketOpenToken, sumInner);
		SumType sum = SumType.create(curlyBracketOpenToken);
		sum.add(list);
		sum.add(typeProxyFalse);
		MapType map = MapType.create(curlyBracketOpenToken, typeProxyString, sum);
		Attribute attribute = Attribute.create("Attribute", map, new Vector(), attributeIdentifier);
		attributes.add(attribute);

		// Parse
		Model actual = parser.parse();
		Assert.assertEquals(0, parser.getExceptions().size());
		Assert.assertEquals(model, actual);
	}

	/**
	 * The toString of an attribute with one prior modifier must read Attribute:String prior;.
	 * There is no space around the colon, one space before the modifier, and a closing semicolon.
	 */
	@Test
	public void testAttributeToString(){
		IdentifierToken string = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken prior = IdentifierToken.create("prior", Position.create("", 1, 1, 0));
		UnqualifiedName name = UnqualifiedName.create(string);
		// BaseType.create receives the unqualified name and the String identifier twice, and
		// String is what appears after the colon in the text.
		BaseType type = BaseType.create(name, string, string);
		Collection<AttributeModifier> modifiers = new ArrayList<>();
		// The modifier is built from a plain identifier token with the text prior, not from a
		// PriorToken.
		modifiers.add(AttributeModifierPrior.create(prior));
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		Assert.assertEquals("Attribute:String prior;", attribute.toString());
	}
	
	/**
	 * Each query test sets exactly one modifier and checks that only its matching query answers
	 * true. This makes sure the five queries do not react to each other's modifier kinds.
	 */
	@Test
	public void testAttributeIsFindable(){
		IdentifierToken string = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken findable = IdentifierToken.create("findable", Position.create("", 1, 1, 0));
		UnqualifiedName name = UnqualifiedName.create(string);
		BaseType type = BaseType.create(name, string, string);
		Collection<AttributeModifier> modifiers = new ArrayList<>();
		modifiers.add(AttributeModifierFindable.create(findable));
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		Assert.assertTrue(attribute.isFindable());
		Assert.assertFalse(attribute.isPrior());
		Assert.assertFalse(attribute.isTransient());
		Assert.assertFalse(attribute.isMutable());
		Assert.assertFalse(attribute.isSymmetric());
	}
	
	/**
	 * With only a prior modifier present, isPrior must be true and the four other queries false.
	 */
	@Test
	public void testAttributeIsPrior(){
		IdentifierToken string = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken prior = IdentifierToken.create("prior", Position.create("", 1, 1, 0));
		UnqualifiedName name = UnqualifiedName.create(string);
		BaseType type = BaseType.create(name, string, string);
		Collection<AttributeModifier> modifiers = new ArrayList<>();
		modifiers.add(AttributeModifierPrior.create(prior));
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		Assert.assertFalse(attribute.isFindable());
		Assert.assertTrue(attribute.isPrior());
		Assert.assertFalse(attribute.isTransient());
		Assert.assertFalse(attribute.isMutable());
		Assert.assertFalse(attribute.isSymmetric());
	}
	
	/**
	 * With only a transient modifier present, isTransient must be true and the other four queries
	 * false.
	 */
	@Test
	public void testAttributeIsTransient(){
		IdentifierToken string = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken trans = IdentifierToken.create("transient", Position.create("", 1, 1, 0));
		UnqualifiedName name = UnqualifiedName.create(string);
		BaseType type = BaseType.create(name, string, string);
		Collection<AttributeModifier> modifiers = new ArrayList<>();
		modifiers.add(AttributeModifierTransient.create(trans));
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		Assert.assertFalse(attribute.isFindable());
		Assert.assertFalse(attribute.isPrior());
		Assert.assertTrue(attribute.isTransient());
		Assert.assertFalse(attribute.isMutable());
		Assert.assertFalse(attribute.isSymmetric());
	}
	
	/**
	 * With only a mutable modifier present, isMutable must be true and the other four queries
	 * false.
	 */
	@Test
	public void testAttributeIsMutable(){
		IdentifierToken string = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken mutable = IdentifierToken.create("mutable", Position.create("", 1, 1, 0));
		UnqualifiedName name = UnqualifiedName.create(string);
		BaseType type = BaseType.create(name, string, string);
		Collection<AttributeModifier> modifiers = new ArrayList<>();
		modifiers.add(AttributeModifierMutable.create(mutable));
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		Assert.assertFalse(attribute.isFindable());
		Assert.assertFalse(attribute.isPrior());
		Assert.assertFalse(attribute.isTransient());
		Assert.assertTrue(attribute.isMutable());
		Assert.assertFalse(attribute.isSymmetric());
	}
	
	/**
	 * Two attributes built from the same name, type and identifier, each with its own list holding
	 * a separately created mutable modifier, must be equal. By the equals and hashCode contract,
	 * equal objects must also return the same hash code.
	 */
	@Test
	public void testAttributeHashCoce(){
		IdentifierToken string = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		UnqualifiedName name = UnqualifiedName.create(string);
		BaseType type = BaseType.create(name, string, string);
		// Uses createDummyPosition instead of Position.create. Both modifiers below are built from
		// this one token.
		IdentifierToken mutable = IdentifierToken.create("mutable", Position.createDummyPosition());
		// Separate ArrayList instances, so equality cannot come from sharing a single collection.
		Collection<AttributeModifier> modifiers1 = new ArrayList<>();
		modifiers1.add(AttributeModifierMutable.create(mutable));
		Attribute attribute1 = Attribute.create("Attribute", type, modifiers1, attributeIdentifier);
		Collection<AttributeModifier> modifiers2 = new ArrayList<>();
		modifiers2.add(AttributeModifierMutable.create(mutable));
		Attribute attribute2 = Attribute.create("Attribute", type, modifiers2, attributeIdentifier);
		Assert.assertEquals(attribute1, attribute2);
		Assert.assertEquals(attribute1.hashCode(), attribute2.hashCode());
	}
	
	/**
	 * The symmetric modifier here is built with the same identifier for all three arguments. Only
	 * isSymmetric must report true.
	 */
	@Test
	public void testAttributeIsSymmetric(){
		IdentifierToken string = IdentifierToken.create("String", Position.create("", 1, 1, 0));
		IdentifierToken attributeIdentifier = IdentifierToken.create("Attribute", Position.create("", 1, 1, 0));
		IdentifierToken symmetric = IdentifierToken.create("symmetric", Position.create("", 1, 1, 0));
		UnqualifiedName name = UnqualifiedName.create(string);
		BaseType type = BaseType.create(name, string, string);
		Collection<AttributeModifier> modifiers = new ArrayList<>();
		AttributeModifierSymmetric modifier = AttributeModifierSymmetric.create(symmetric, symmetric, symmetric);
		modifiers.add(modifier);
		Attribute attribute = Attribute.create("Attribute", type, modifiers, attributeIdentifier);
		Assert.assertFalse(attribute.isFindable());
		Assert.assertFalse(attribute.isPrior());
		Assert.assertFalse(attribute.isTransient());
		Assert.assertFalse(attribute.isMutable());
		Assert.assertTrue(attribute.isSymmetric());
	}

}
