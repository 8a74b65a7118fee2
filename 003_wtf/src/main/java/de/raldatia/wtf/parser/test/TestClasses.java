/*
 * JUnit 4 tests that feed hand-built token sequences to the parser and check either the model it
 * builds or the errors it records. Before each test, setUp creates a fresh token stream, a parser
 * bound to that stream and one instance of each token kind. Each test appends tokens in source
 * order, ends with an end token and calls parse() once. Success cases build the expected Model by
 * hand from group names, group-qualified class names, modifiers and supertype proxies, compare it
 * with equals and require an empty exception list. Failure cases expect parse() to throw
 * NoValidTokenStreamException and then count the exceptions the parser collected along the way.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassModifier;
import de.raldatia.wtf.common.ast.type.ClassModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassModifierService;
import de.raldatia.wtf.common.ast.type.ClassModifierTransient;
import de.raldatia.wtf.common.ast.type.ClassModifierVisitable;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.ClassModifierAlreadyAddedException;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.keywords.ServiceToken;
import de.raldatia.wtf.common.token.keywords.TransientToken;
import de.raldatia.wtf.common.token.keywords.VisitableToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.PlusSymbolToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.parser.Parser;

import java.util.Iterator;
import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The token layout these tests use for a group is: identifier, colon, group keyword, equals, open
 * square bracket, zero or more class declarations, close square bracket, semicolon. For a class it
 * is: identifier, colon, class keyword, equals, any number of supertype identifiers each followed
 * by a plus, an empty curly bracket pair, any modifier keywords, then a semicolon. The tests share
 * no state between runs because setUp rebuilds every field.
 */
public class TestClasses
{
	/**
	 * Bound to the stream field in setUp; after parse() its getExceptions() list is read to count
	 * the errors recorded during that one run.
	 */
	private Parser						parser;
	/**
	 * Tokens appended here are the parser's only input, and the stream starts empty in each test.
	 */
	private TokenStream					stream;
	/**
	 * Both group identifier tokens carry the text "Group" and the same position, so they differ
	 * only as distinct objects; the two-group test uses one for each group.
	 */
	private IdentifierToken				group1IdentifierToken;
	private IdentifierToken				group2IdentifierToken;
	private IdentifierToken				classIdentifierToken;
	/**
	 * Both superclass tokens likewise carry the text "Superclass"; tests use them to declare
	 * superclasses and to name those superclasses after the equals sign of a subclass.
	 */
	private IdentifierToken				superClass1IdentifierToken;
	private IdentifierToken				superClass2IdentifierToken;
	/**
	 * The punctuation and keyword tokens from here on are single instances that a test may append
	 * many times to one stream, for example the colon once in every declaration.
	 */
	private ColonToken					colonToken;
	private GroupToken					groupToken;
	private EqualToken					equalToken;
	private SquareBracketOpenToken		squareBracketOpenToken;
	private SquareBracketCloseToken		squareBracketCloseToken;
	private SemicolonToken				semicolonToken;
	private ClassToken					classToken;
	private CurlyBracketOpenToken		curlyBracketOpenToken;
	private CurlyBracketCloseToken		curlyBracketCloseToken;
	private EndToken					endToken;
	private AbstractToken				abstractToken;
	private TransientToken				transientToken;
	private ServiceToken				serviceToken;
	private VisitableToken				visitableToken;
	private PlusSymbolToken				plusSymbolToken;
	
	@Before
	public void setUp() throws Exception
	{
		// A new stream and parser for each test keep the tokens and recorded exceptions of one
		// test out of the next.
		this.stream = SimpleTokenStream.create();
		// The parser is created before any token is added; each test fills the stream afterwards
		// and relies on parse() reading it only when called.
		this.parser = Parser.create(this.stream);
		
		// Every token gets the same position, built from an empty string and the numbers 1, 1 and
		// 0, so no expected model can tell tokens apart by where they stand.
		this.group1IdentifierToken = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		this.group2IdentifierToken = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
		this.classIdentifierToken = IdentifierToken.create("Class", Position.create("", 1, 1, 0));
		this.superClass1IdentifierToken = IdentifierToken.create("Superclass", Position.create("", 1, 1, 0));
		this.superClass2IdentifierToken = IdentifierToken.create("Superclass", Position.create("", 1, 1, 0));
		this.colonToken = ColonToken.create(Position.create("", 1, 1, 0));
		this.groupToken = GroupToken.create(Position.create("", 1, 1, 0));
		this.equalToken = EqualToken.create(Position.create("", 1, 1, 0));
		this.squareBracketOpenToken = SquareBracketOpenToken.create(Position.create("", 1, 1, 0));
		this.squareBracketCloseToken = SquareBracketCloseToken.create(Position.create("", 1, 1, 0));
		this.semicolonToken = SemicolonToken.create(Position.create("", 1, 1, 0));
		this.classToken = ClassToken.create(Position.create("", 1, 1, 0));
		this.curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("", 1, 1, 0));
		this.curlyBracketCloseToken = CurlyBracketCloseToken.create(Position.create("", 1, 1, 0));
		// Every stream built below has this token as its last entry.
		this.endToken = EndToken.create(Position.create("", 1, 1, 0));
		this.abstractToken = AbstractToken.create(Position.create("", 1, 1, 0));
		this.transientToken = TransientToken.create(Position.create("", 1, 1, 0));
		this.serviceToken = ServiceToken.create(Position.create("", 1, 1, 0));
		this.visitableToken = VisitableToken.create(Position.create("", 1, 1, 0));
		this.plusSymbolToken = PlusSymbolToken.create(Position.create("", 1, 1, 0));
	}
	
	/**
	 * Parses one group that holds one empty class with no modifiers, then checks the whole model.
	 */
	@Test
	public void testSimpleClass() throws Exception
	{
		// Group header: name, colon, group keyword, equals and the opening square bracket.
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		// Class declaration inside the group, with nothing between the curly brackets.
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		// This semicolon ends the class declaration; the one after the closing square bracket ends
		// the group.
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		// The expected tree is built bottom-up: the group name is unqualified, while the class
		// name is derived from it with addName, so the class is expected under the group's name
		// rather than as a bare Class.
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		// Apart from the name and the identifier token, every argument is an empty vector, since
		// the declaration has no modifiers and no supertype names.
		ClassType class1 = RegularClassType.create(className, new Vector<ClassModifier>(), new Vector(),
				new Vector<Type>(), new Vector(), new Vector(),
				this.classIdentifierToken, new Vector());
		groupVector.add(class1);
		
		// The model is created from the first group's identifier token and only then gets the
		// group added.
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		// Equality covers the whole tree, and the second assertion adds that a correct stream must
		// leave no recorded exception behind.
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Leaves out the semicolon that ends the class declaration, so the closing square bracket
	 * arrives where a semicolon is required.
	 */
	@Test
	public void testSimpleClassWithoutSemicolon()
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		// Missing semicolon will cause a failure
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		// If parse() returns normally, Assert.fail throws an AssertionError, which the catch
		// clause below does not catch, so the test fails.
		try
		{
			this.parser.parse();
			Assert.fail();
		}
		catch (NoValidTokenStreamException e)
		{
			// The parser records the error in its list and then throws; exactly one entry is
			// expected for the single missing semicolon.
			Assert.assertEquals(1, this.parser.getExceptions().size());
		}
	}
	
	/**
	 * Drops the closing curly bracket, so the opening bracket is followed directly by the
	 * semicolon.
	 */
	@Test
	public void testSimpleClassWithoutClassEnd()
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		
		// Missing closing curly bracket will cause a failure
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		try
		{
			this.parser.parse();
			Assert.fail();
		}
		catch (NoValidTokenStreamException e)
		{
			// Exactly one recorded exception is expected even though the rest of the stream still
			// follows the point of failure.
			Assert.assertEquals(1, this.parser.getExceptions().size());
		}
	}
	
	/**
	 * Starts directly with a class declaration, with no group around it, and also has no semicolon
	 * after the class.
	 */
	@Test
	public void testClassWithoutAGroup()
	{
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		// A fresh end token is used here instead of the shared field; it has the same kind and the
		// same position.
		this.stream.add(EndToken.create(Position.create("", 1, 1, 0)));
		
		try
		{
			this.parser.parse();
			Assert.fail();
		}
		catch (NoValidTokenStreamException e)
		{
			// Although the stream both lacks a group and omits the class's semicolon, exactly one
			// recorded exception is expected.
			Assert.assertEquals(1, this.parser.getExceptions().size());
		}
	}
	
	/**
	 * Modifier keywords come after the closing curly bracket and before the semicolon; here there
	 * is a single abstract keyword.
	 */
	@Test
	public void testClassAbstractModifier() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.abstractToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		// Each modifier node wraps the keyword token it came from, so the expected modifier is
		// built from the same token instance that was added to the stream.
		Vector<ClassModifier> modifiers = new Vector<ClassModifier>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		modifiers.add(ClassModifierAbstract.create(this.abstractToken));
		ClassType class1 = RegularClassType.create(className, modifiers, new Vector(), new Vector<Type>(),
				new Vector(), new Vector(), this.classIdentifierToken,
				new Vector());
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		// As in every success test, an empty exception list is checked besides model equality, so
		// a run that builds a matching model but also records an error still fails.
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Same layout as the abstract case with the transient keyword; the expected modifier list
	 * holds one ClassModifierTransient.
	 */
	@Test
	public void testClassTransientModifier() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.transientToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Vector<ClassModifier> modifiers = new Vector<ClassModifier>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		modifiers.add(ClassModifierTransient.create(this.transientToken));
		ClassType class1 = RegularClassType.create(className, modifiers, new Vector(), new Vector<Type>(),
				new Vector(), new Vector(), this.classIdentifierToken,
				new Vector());
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Same layout with the service keyword, expecting one ClassModifierService wrapping the
	 * service token.
	 */
	@Test
	public void testClassServiceModifier() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.serviceToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Vector<ClassModifier> modifiers = new Vector<ClassModifier>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		modifiers.add(ClassModifierService.create(this.serviceToken));
		ClassType class1 = RegularClassType.create(className, modifiers, new Vector(), new Vector<Type>(),
				new Vector(), new Vector(), this.classIdentifierToken,
				new Vector());
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Same layout with the visitable keyword, expecting one ClassModifierVisitable wrapping the
	 * visitable token.
	 */
	@Test
	public void testClassVisitableModifier() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		this.stream.add(this.visitableToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Vector<ClassModifier> modifiers = new Vector<ClassModifier>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		modifiers.add(ClassModifierVisitable.create(this.visitableToken));
		ClassType class1 = RegularClassType.create(className, modifiers, new Vector(), new Vector<Type>(),
				new Vector(), new Vector(), this.classIdentifierToken,
				new Vector());
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	// Tests Exception in parseModifier
	@Test
	public void testClassWithExceptionInParseModifier()
	{
		// An open square bracket where a modifier may stand is not a modifier keyword, so the
		// class declaration fails at that token; exactly one recorded exception is expected even
		// though the semicolon, closing bracket and end token still follow.
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		// Modifier cannot be "["
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		try
		{
			this.parser.parse();
			Assert.fail();
		}
		catch (NoValidTokenStreamException e)
		{
			// Check if there was one exception
			Assert.assertEquals(1, this.parser.getExceptions().size());
		}
	}
	
	// Tests ClassModifierAlreadyAddedException
	@Test
	public void testClassWithMultipleSameModifiers()
	{
		// Repeating a modifier keyword on one class is an error: the first visitable is accepted
		// and the second is reported, which gives exactly one recorded exception.
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		// The same token object is appended twice; its second occurrence is the duplicate.
		this.stream.add(this.visitableToken);
		this.stream.add(this.visitableToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		try
		{
			this.parser.parse();
			Assert.fail();
		}
		catch (NoValidTokenStreamException e)
		{
			// Check if there was the one exception
			Assert.assertEquals(1, this.parser.getExceptions().size());
		}
	}
	
	/**
	 * All four modifier keywords on one class, each used once, are accepted together without any
	 * recorded exception.
	 */
	@Test
	public void testClassWithAllModifier() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.abstractToken);
		this.stream.add(this.transientToken);
		this.stream.add(this.serviceToken);
		this.stream.add(this.visitableToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Vector<ClassModifier> modifiers = new Vector<ClassModifier>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		// The expected list follows stream order: abstract, transient, service, visitable.
		modifiers.add(ClassModifierAbstract.create(this.abstractToken));
		modifiers.add(ClassModifierTransient.create(this.transientToken));
		modifiers.add(ClassModifierService.create(this.serviceToken));
		modifiers.add(ClassModifierVisitable.create(this.visitableToken));
		ClassType class1 = RegularClassType.create(className, modifiers, new Vector(), new Vector<Type>(),
				new Vector(), new Vector(), this.classIdentifierToken,
				new Vector());
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Same four modifiers in another order; the test checks that any order is accepted and
	 * compares against a list in the order the keywords appear in the stream.
	 */
	@Test
	public void testClassWithAllModifierInDifferentOrder() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.serviceToken);
		this.stream.add(this.abstractToken);
		this.stream.add(this.visitableToken);
		this.stream.add(this.transientToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Vector<ClassModifier> modifiers = new Vector<ClassModifier>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		// Expected order mirrors this stream: service, abstract, visitable, transient.
		modifiers.add(ClassModifierService.create(this.serviceToken));
		modifiers.add(ClassModifierAbstract.create(this.abstractToken));
		modifiers.add(ClassModifierVisitable.create(this.visitableToken));
		modifiers.add(ClassModifierTransient.create(this.transientToken));
		ClassType class1 = RegularClassType.create(className, modifiers, new Vector(), new Vector<Type>(),
				new Vector(), new Vector(), this.classIdentifierToken,
				new Vector());
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Five abstract keywords in a row: parsing carries on past each duplicate, so errors pile up
	 * instead of stopping at the first one, and only afterwards does parse() throw.
	 */
	@Test
	public void testClassMultipleAbstractModifier()
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.abstractToken);
		this.stream.add(this.abstractToken);
		this.stream.add(this.abstractToken);
		this.stream.add(this.abstractToken);
		this.stream.add(this.abstractToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		try
		{
			this.parser.parse();
			Assert.fail();
		}
		catch (NoValidTokenStreamException e)
		{
			// Every repeated modifier causes one exception
			Assert.assertEquals(4, this.parser.getExceptions().size());
			// Beyond the count, every recorded entry must be the duplicate-modifier exception: 5
			// abstract tokens minus the 1 accepted gives the 4 checked above, and no other error
			// kind may appear among them.
			Iterator<AbstractParserException> i = this.parser.getExceptions().iterator();
			while (i.hasNext())
			{
				AbstractParserException current = i.next();
				Assert.assertTrue(current instanceof ClassModifierAlreadyAddedException);
			}
		}
	}
	
	/**
	 * Declares a superclass first, then a class that names it between the equals sign and the
	 * curly brackets, with the name followed by a plus sign.
	 */
	@Test
	public void testSimpleInheritance() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.superClass1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		// Supertype list: one identifier and its plus sign, placed before the opening curly
		// bracket.
		this.stream.add(this.superClass1IdentifierToken);
		this.stream.add(this.plusSymbolToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		// Both class names are qualified under the group's name, as in the tests without
		// inheritance.
		Name superclassName = groupName.addName(this.superClass1IdentifierToken);
		
		// The supertype is expected as a by-name proxy holding an unqualified name built from the
		// superclass token, not the group-qualified name that the declared superclass receives;
		// the first argument is passed as null.
		TypeProxy supertype = TypeProxy.create(null, ByNameState
				.create(UnqualifiedName.create(this.superClass1IdentifierToken)));
		Vector<Type> supertypes = new Vector<Type>();
		supertypes.add(supertype);
		ClassType class1 = RegularClassType.create(className, new Vector<ClassModifier>(), new Vector(),
				supertypes, new Vector(), new Vector(),
				this.classIdentifierToken, new Vector());
		
		ClassType superclass = RegularClassType.create(superclassName, new Vector<ClassModifier>(),
				new Vector(), new Vector<Type>(), new Vector(),
				new Vector(), this.superClass1IdentifierToken, new Vector());
		// Group elements are expected in declaration order: the superclass first, then the
		// subclass.
		groupVector.add(superclass);
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Declares two superclasses, then a class that lists both, each name followed by its own plus
	 * sign.
	 */
	@Test
	public void testMultipleInheritance() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.superClass1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.superClass2IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		// Two supertype entries, each an identifier plus a plus sign, before the empty body.
		this.stream.add(this.superClass1IdentifierToken);
		this.stream.add(this.plusSymbolToken);
		this.stream.add(this.superClass2IdentifierToken);
		this.stream.add(this.plusSymbolToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Name groupName = UnqualifiedName.create(this.group1IdentifierToken);
		Group group = Group.create(groupName, groupVector, this.group1IdentifierToken);
		Name className = groupName.addName(this.classIdentifierToken);
		
		TypeProxy supertype = TypeProxy.create(null, ByNameState
				.create(UnqualifiedName.create(this.superClass1IdentifierToken)));
		Vector<Type> supertypes = new Vector<Type>();
		supertypes.add(supertype);
		// The same proxy is added a second time, giving two supertype entries to match the two
		// names listed before the curly brackets.
		supertypes.add(supertype);
		ClassType class1 = RegularClassType.create(className, new Vector<ClassModifier>(), new Vector(),
				supertypes, new Vector(), new Vector(),
				this.classIdentifierToken, new Vector());
		
		Name superclass1Name = groupName.addName(this.superClass1IdentifierToken);
		ClassType superclass1 = RegularClassType.create(superclass1Name, new Vector<ClassModifier>(),
				new Vector(), new Vector<Type>(), new Vector(),
				new Vector(), this.superClass1IdentifierToken, new Vector());
		
		Name superclass2Name = groupName.addName(this.superClass2IdentifierToken);
		ClassType superclass2 = RegularClassType.create(superclass2Name, new Vector<ClassModifier>(),
				new Vector(), new Vector<Type>(), new Vector(),
				new Vector(), this.superClass1IdentifierToken, new Vector());
		
		// Element order again follows declaration order: both superclasses, then the subclass.
		groupVector.add(superclass1);
		groupVector.add(superclass2);
		groupVector.add(class1);
		
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
	
	/**
	 * Puts the superclass in one group and the subclass in a second group, so the supertype name
	 * refers to a class declared in the other group.
	 */
	@Test
	public void testSimpleInheritanceWithTwoGroups() throws Exception
	{
		this.stream.add(this.group1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.superClass1IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		// The second group header follows directly after the first group's closing semicolon; a
		// single end token closes the whole stream.
		this.stream.add(this.group2IdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.groupToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.squareBracketOpenToken);
		
		this.stream.add(this.classIdentifierToken);
		this.stream.add(this.colonToken);
		this.stream.add(this.classToken);
		this.stream.add(this.equalToken);
		this.stream.add(this.superClass1IdentifierToken);
		this.stream.add(this.plusSymbolToken);
		this.stream.add(this.curlyBracketOpenToken);
		this.stream.add(this.curlyBracketCloseToken);
		
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.squareBracketCloseToken);
		this.stream.add(this.semicolonToken);
		
		this.stream.add(this.endToken);
		
		Vector<GroupElement> groupVector1 = new Vector<GroupElement>();
		Vector<GroupElement> groupVector2 = new Vector<GroupElement>();
		
		Name group1Name = UnqualifiedName.create(this.group1IdentifierToken);
		Group group1 = Group.create(group1Name, groupVector1, this.group1IdentifierToken);
		
		Name group2Name = UnqualifiedName.create(this.group2IdentifierToken);
		Group group2 = Group.create(group2Name, groupVector2, this.group2IdentifierToken);
		
		// The supertype proxy has the same unqualified form as in the one-group case, even though
		// the superclass is declared in the other group.
		TypeProxy supertype = TypeProxy.create(null, ByNameState
				.create(UnqualifiedName.create(this.superClass1IdentifierToken)));
		Vector<Type> supertypes = new Vector<Type>();
		supertypes.add(supertype);
		// The subclass name is qualified under the second group's name, while the superclass name
		// below is qualified under the first.
		Name className = group2Name.addName(this.classIdentifierToken);
		ClassType class1 = RegularClassType.create(className, new Vector<ClassModifier>(), new Vector(),
				supertypes, new Vector(), new Vector(),
				this.classIdentifierToken, new Vector());
		
		Name superclassName = group1Name.addName(this.superClass1IdentifierToken);
		ClassType superclass = RegularClassType.create(superclassName, new Vector<ClassModifier>(),
				new Vector(), new Vector<Type>(), new Vector(),
				new Vector(), this.superClass1IdentifierToken, new Vector());
		
		groupVector1.add(superclass);
		groupVector2.add(class1);
		
		// The model is still created from the first group's token, and the groups are added in
		// stream order, first then second.
		Model expected = Model.create(this.group1IdentifierToken);
		expected.addGroup(group1);
		expected.addGroup(group2);
		
		Model actual = this.parser.parse();
		
		Assert.assertEquals(expected, actual);
		Assert.assertEquals(0, this.parser.getExceptions().size());
	}
}
