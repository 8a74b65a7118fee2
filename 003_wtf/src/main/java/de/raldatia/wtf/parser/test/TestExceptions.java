/*
 * Unit tests for the parser's error reporting. Each test hand-builds a token sequence for a group
 * declaration, usually holding a class, breaks it at one spot, and runs the parser over it. setUp
 * supplies one shared instance of each punctuation and keyword token. Each test appends these in
 * order to a fresh SimpleTokenStream and finishes with an EndToken. It then calls parse, expects a
 * NoValidTokenStreamException, and checks the parser's collected exception list for an instance of
 * the matching exception class, and in all but one test for its exact size. No test inspects a
 * parse result or a token position.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.exception.parser.NoArrowException;
import de.raldatia.wtf.common.exception.parser.NoBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoBracketOpenException;
import de.raldatia.wtf.common.exception.parser.NoColonException;
import de.raldatia.wtf.common.exception.parser.NoCurlyBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoCurlyBracketOpenException;
import de.raldatia.wtf.common.exception.parser.NoDoubleSquareBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoEqualException;
import de.raldatia.wtf.common.exception.parser.NoGroupElementException;
import de.raldatia.wtf.common.exception.parser.NoPlusSymbolException;
import de.raldatia.wtf.common.exception.parser.NoSemicolonException;
import de.raldatia.wtf.common.exception.parser.NoSquareBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoSquareBracketOpenException;
import de.raldatia.wtf.common.exception.parser.NoTypeException;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.parser.OperationModifierAlreadyAddedException;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.symbols.ArrowToken;
import de.raldatia.wtf.common.token.symbols.BracketCloseToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CommaToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.HyphenToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.parser.Parser;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestExceptions {

	/**
	 * Both stream and parser are reassigned at the start of every test, so no token sequence or
	 * collected exception list carries over from one test to the next.
	 */
	private TokenStream stream;
	private Parser parser;
	/**
	 * One instance per token kind, built in setUp. A test appends the same instance wherever that
	 * symbol occurs, so a single stream often holds one object several times; colonToken, for
	 * example, appears once per declaration.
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
	private EndToken endToken;
	private ArrowToken arrowToken;
	private CommaToken commaToken;
	private AbstractToken abstractToken;
	private DoubleSquareBracketOpenToken doubleSquareBracketOpenToken;
	private DoubleSquareBracketCloseToken doubleSquareBracketCloseToken;



	/**
	 * Runs before each test method under JUnit 4. Every token is created with identical position
	 * arguments, so positions cannot tell tokens apart; the assertions only look at exception
	 * types and counts. HyphenToken and the IdentifierTokens are not built here but inside the
	 * tests that use them.
	 */
	@Before
	public void setUp(){
		this.colonToken = ColonToken.create(Position.create("",1,1,0));
		this.groupToken = GroupToken.create(Position.create("",1,1,0));
		this.equalToken = EqualToken.create(Position.create("",1,1,0));
		this.squareBracketOpenToken = SquareBracketOpenToken.create(Position.create("",1,1,0));
		this.squareBracketCloseToken = SquareBracketCloseToken.create(Position.create("",1,1,0));
		this.bracketOpenToken = BracketOpenToken.create(Position.create("",1,1,0));
		this.bracketCloseToken = BracketCloseToken.create(Position.create("",1,1,0));
		this.semicolonToken = SemicolonToken.create(Position.create("",1,1,0));
		this.classToken = ClassToken.create(Position.create("",1,1,0));
		this.curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("",1,1,0));
		this.curlyBracketCloseToken = CurlyBracketCloseToken.create(Position.create("",1,1,0));
		// Every test appends this token last, after the semicolon that closes the group.
		this.endToken = EndToken.create(Position.create("",1,1,0));
		this.abstractToken = AbstractToken.create(Position.create("",1,1,0));
		this.commaToken = CommaToken.create(Position.create("",1,1,0));
		this.doubleSquareBracketCloseToken = DoubleSquareBracketCloseToken.create(Position.create("",1,1,0));
		this.doubleSquareBracketOpenToken = DoubleSquareBracketOpenToken.create(Position.create("",1,1,0));
		this.arrowToken = ArrowToken.create(Position.create("",1,1,0));
	}


	//Es wurde kein Pfeil zwischen Parameterdeklarationen und Typangaben gesetzt.
	@Test
	public void testNoArrowException(){
		// Builds a group with one class holding one operation. It matches the stream in
		// testOperationModifierAlreadyAddedException, except that a hyphen replaces the arrow and
		// no modifiers follow the double square bracket. The parser is created over the still
		// empty stream, and parse is only called after the last token has been appended.
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		// Identifier tokens are built per test with plain names and the same position arguments as
		// the shared tokens; only their order in the stream matters to the tests.
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		// Group header: identifier, colon, group keyword, equal sign, then the opening square
		// bracket whose partner is appended near the end of the stream.
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		// Class header inside the group, following the same pattern with the class keyword and an
		// opening curly bracket.
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		// Operation: name, colon, opening double square bracket, then a parenthesised parameter
		// MyParameter of type String.
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);

		
		// The deliberate defect: a HyphenToken stands where the other operation tests put
		// arrowToken, between the parameter list and the following braces. It is created with
		// Position.createDummyPosition instead of the shared position arguments.
		this.stream.add(HyphenToken.create(Position.createDummyPosition()));

		
		// From here the stream continues as in the other operation tests: empty braces, closing
		// double square bracket, the operation's semicolon, then the closings of class and group.
		// The expected count of one therefore rests on the hyphen alone.
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(doubleSquareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		// If parse returns normally, Assert.fail throws an AssertionError that this catch does not
		// handle, so the test fails. Any exception other than NoValidTokenStreamException also
		// escapes and fails it.
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e){
			boolean noArrowException = false;
			// Exactly one collected exception is expected. Together with the loop below, that
			// single entry must be a NoArrowException; if a second error were recorded for the
			// tokens after the hyphen, this assertion would fail first.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoArrowException)
				noArrowException = true;
			}
			Assert.assertTrue(noArrowException);
		}			
	}
	

	//Product element without a type.
	@Test
	public void testNoTypeExceptionProduct(){
		// Attribute with a parenthesised product whose single field name has a colon but no type
		// before the closing bracket.
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myAttribute = IdentifierToken.create("MyAttribute",Position.create("",1,1,0));
		IdentifierToken name = IdentifierToken.create("name",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		// Tokens read MyAttribute : ( name : ) ; so bracketCloseToken follows the inner colon
		// where the other attribute tests put the type identifier string.
		this.stream.add(myAttribute);
		this.stream.add(colonToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(name);
		this.stream.add(colonToken);
		this.stream.add(bracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e){
			boolean noType = false;
			// One NoTypeException is the whole expected outcome; the closing bracket and
			// semicolons that follow the gap must not add a second entry.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoTypeException)
				noType = true;
			}
			Assert.assertTrue(noType);
		}	
	}
	
	//Sum with a missing type after the comma.
	@Test
	public void testNoTypeExceptionSum(){
		// Sum variant: curly braces after the attribute's colon enclose String, a comma, and then
		// nothing.
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myAttribute = IdentifierToken.create("MyAttribute",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myAttribute);
		this.stream.add(colonToken);
		// Tokens read MyAttribute : { String , } ; with the comma followed directly by the closing
		// brace, which is the missing type the test targets; the class's own closing brace comes
		// after the semicolon.
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(string);
		this.stream.add(commaToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e){
			boolean noType = false;
			// Same check pattern: a list of exactly one entry, which must be a NoTypeException.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoTypeException)
				noType = true;
			}
			Assert.assertTrue(noType);
		}
	}
	
	/**
	 * Operation that is complete up to its closing double square bracket and then carries the
	 * abstract modifier twice before its semicolon.
	 */
	@Test
	public void testOperationModifierAlreadyAddedException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);
		this.stream.add(arrowToken);
		
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(doubleSquareBracketCloseToken);
		// The same abstractToken instance is appended twice in a row; this repetition is the only
		// defect in the stream.
		this.stream.add(abstractToken);
		this.stream.add(abstractToken);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		}catch(NoValidTokenStreamException e){
			boolean doubleOperationModifier = false;
			// One recorded exception is expected, so the repeated modifier must produce a single
			// OperationModifierAlreadyAddedException and no other error for the rest of the
			// stream.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof OperationModifierAlreadyAddedException)
				doubleOperationModifier = true;
			}
			Assert.assertTrue(doubleOperationModifier);
		}
		
	}
	
	
	
	/**
	 * Parameter list opened with a bracket but never closed: the arrow follows the parameter type
	 * String directly.
	 */
	@Test
	public void testNoBracketCloseException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		// arrowToken is appended right after string, so the bracketOpenToken above has no matching
		// bracketCloseToken; the rest of the operation, class and group closes as in the other
		// tests.
		this.stream.add(arrowToken);
		
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(doubleSquareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			// Here the count is asserted before the flag is declared; the order of these two
			// statements does not change what the test checks.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noBracketClose = false;
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoBracketCloseException)
					noBracketClose = true;
			}
			Assert.assertTrue(noBracketClose);
		}
		
	}
	
	
	/**
	 * Operation whose closing double square bracket is not followed by a semicolon before the
	 * class ends.
	 */
	@Test
	public void testNoSemicolonExceptionOperation(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);
		this.stream.add(arrowToken);
		
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		// After the double square bracket the class brace closes at once. Compared with
		// testOperationModifierAlreadyAddedException, both the modifiers and the operation's
		// semicolon are gone, while the class, group and end tokens are unchanged.
		this.stream.add(doubleSquareBracketCloseToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		}catch (NoValidTokenStreamException e){
			// A single NoSemicolonException is expected; the class and group that follow still end
			// with their own semicolons.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noSemicolon = false;
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoSemicolonException)
					noSemicolon = true;
			}
			Assert.assertTrue(noSemicolon);
		}
	}
	
	/**
	 * Attribute whose parenthesised product ends with a semicolon instead of a closing bracket:
	 * MyAttribute : ( name : String ; followed by the class's closing brace.
	 */
	@Test
	public void testNoBracketCloseExceptionAttribute(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myAttribute = IdentifierToken.create("MyAttribute",Position.create("",1,1,0));
		IdentifierToken name= IdentifierToken.create("name",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myAttribute);
		this.stream.add(colonToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(name);
		this.stream.add(colonToken);
		this.stream.add(string);
		// semicolonToken directly after string leaves the bracket opened above unclosed; the class
		// brace, group bracket and their semicolons follow as usual.
		this.stream.add(semicolonToken);
		
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e){
			// The for loop has no braces, so its body is just the single if statement; the flag
			// ends up true if any entry is a NoBracketCloseException.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noBracketClose = false;
			for(Exception ex: this.parser.getExceptions())
				if(ex instanceof NoBracketCloseException)
					noBracketClose = true;
			Assert.assertTrue(noBracketClose);
		}
		
		
	}
	
	/**
	 * Attribute product that closes its bracket but omits the terminating semicolon before the
	 * class's closing brace.
	 */
	@Test
	public void testNoSemicolonExceptionAttribute(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myAttribute = IdentifierToken.create("MyAttribute",Position.create("",1,1,0));
		IdentifierToken name= IdentifierToken.create("name",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myAttribute);
		this.stream.add(colonToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(name);
		this.stream.add(colonToken);
		this.stream.add(string);
		// bracketCloseToken is the attribute's last token; the next one, curlyBracketCloseToken,
		// ends the class with no semicolon in between.
		this.stream.add(bracketCloseToken);
		
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e){
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noSemicolon = false;
			for(Exception ex: this.parser.getExceptions())
				if(ex instanceof NoSemicolonException)
					noSemicolon = true;
			Assert.assertTrue(noSemicolon);
		}
		
		
	}
	
	/**
	 * Two classes in one group, where the first class's closing brace is not followed by a
	 * semicolon before MyClass2 begins. The first class and its attribute are otherwise complete,
	 * so only the class-level terminator is absent.
	 */
	@Test
	public void testNoSemicolonExceptionClass(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myClass2 = IdentifierToken.create("MyClass2",Position.create("",1,1,0));
		IdentifierToken myAttribute = IdentifierToken.create("MyAttribute",Position.create("",1,1,0));
		IdentifierToken name= IdentifierToken.create("name",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myAttribute);
		this.stream.add(colonToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(name);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);
		this.stream.add(semicolonToken);
		
		// The first class closes here and MyClass2 follows immediately. The second class has an
		// empty body and does end with a semicolon, so exactly one NoSemicolonException is
		// expected.
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(myClass2);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e){
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noSemicolon = false;
			for(Exception ex: this.parser.getExceptions())
				if(ex instanceof NoSemicolonException)
					noSemicolon = true;
			Assert.assertTrue(noSemicolon);
		}
		
		
	}
	
	/**
	 * Operation whose parameter list lacks its opening bracket: the double square bracket is
	 * followed directly by MyParameter, while the closing bracket is still present.
	 */
	@Test
	public void testNoBracketOpenException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));
		
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		// Tokens read MyOperation : [[ MyParameter : String ) -> { } ]] ; so bracketCloseToken
		// below has no opening partner.
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);
		this.stream.add(arrowToken);
		
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(doubleSquareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			boolean noBracketOpen = false;
			// One entry is expected, and it must be a NoBracketOpenException; the unmatched
			// closing bracket must not be reported separately.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoBracketOpenException)
					noBracketOpen = true;
			}
			Assert.assertTrue(noBracketOpen);
		}		
	}
	
	/**
	 * Empty group whose header has a hyphen in place of the colon; no class is involved, so the
	 * stream is only eight tokens long.
	 */
	@Test
	public void testNoColonException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		// The hyphen is created inline with a dummy position. The tokens after it match the group
		// header and empty body used elsewhere: group = [ ] ;
		this.stream.add(HyphenToken.create(Position.createDummyPosition()));
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			boolean noColon = false;
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoColonException)
					noColon = true;
			}
			Assert.assertTrue(noColon);
		}
	}
	
	/**
	 * Same empty group, but a semicolon occupies the colon's slot after the group name.
	 */
	@Test
	public void testNoColonExceptionSemicolon(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(semicolonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			// Unlike the other tests, no count is asserted here. The test passes whenever at least
			// one collected exception is a NoColonException, however many others the semicolon in
			// that slot produces.
			boolean noColon = false;
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoColonException)
					noColon = true;
			}
			Assert.assertTrue(noColon);
		}
	}
	
	/**
	 * Class whose closing curly brace is missing: the operation's semicolon is followed by a
	 * second semicolon that would end the class.
	 */
	@Test
	public void testNoCurlyBracketCloseExceptionClass(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);
		this.stream.add(arrowToken);
		
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(doubleSquareBracketCloseToken);
		// Two semicolons in a row. The first ends the operation; the second directly follows it,
		// where the other tests put curlyBracketCloseToken before the class's semicolon.
		this.stream.add(semicolonToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			boolean noCurlyBracketClose= false;
			// Exactly one NoCurlyBracketCloseException is expected; the group's square bracket and
			// semicolon that follow must not add another entry.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoCurlyBracketCloseException)
					noCurlyBracketClose = true;
			}
			Assert.assertTrue(noCurlyBracketClose);
		}
	}
	
	/**
	 * Sum attribute whose closing brace is missing: the stream holds two curlyBracketOpenToken
	 * entries but only one curlyBracketCloseToken.
	 */
	@Test
	public void testNoCurlyBracketCloseExceptionSum(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myAttribute = IdentifierToken.create("MyAttribute",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));
		IdentifierToken integer = IdentifierToken.create("Integer", Position.create("",1,1,0));


		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myAttribute);
		this.stream.add(colonToken);
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(string);
		this.stream.add(commaToken);
		// After integer comes a semicolon instead of the sum's closing brace. The single
		// curlyBracketCloseToken that follows is the one the other tests use to end the class, and
		// no further brace appears before the group's square bracket.
		this.stream.add(integer);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			boolean noCurlyBracketClose= false;
			// The stream is one closing brace short overall, and the test expects that shortage to
			// show up as exactly one NoCurlyBracketCloseException.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoCurlyBracketCloseException)
					noCurlyBracketClose = true;
			}
			Assert.assertTrue(noCurlyBracketClose);
		}
	}
	
	/**
	 * Class header that ends with the equal sign, followed at once by MyOperation, so the class
	 * body has no opening curly bracket.
	 */
	@Test
	public void testNoCurlyBracketOpenException1(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));
		
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		// After equalToken the operation begins directly. Later tokens, including the brace that
		// closes the class after the operation's semicolon, are left as in the other operation
		// tests.
		this.stream.add(equalToken);
		
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);
		this.stream.add(arrowToken);
		
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(doubleSquareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			// One collected exception is expected, even though the class's closing brace later in
			// the stream has no opening partner.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noCurlyBracketOpen = false;
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoCurlyBracketOpenException)
					noCurlyBracketOpen = true;
			}
			Assert.assertTrue(noCurlyBracketOpen);
		}		
	}
	
	/**
	 * Class body written with square brackets instead of curly ones: MyClass : class = [ ] ;
	 * inside the group.
	 */
	@Test
	public void testNoCurlyBracketOpenException2(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		// squareBracketOpenToken appears where the class body's brace opens in other tests, and
		// squareBracketCloseToken closes it. The group's own closing square bracket follows after
		// the class's semicolon.
		this.stream.add(squareBracketOpenToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			// This is the only test that expects two collected exceptions. It checks that one of
			// them is a NoCurlyBracketOpenException; the type of the other entry is not checked.
			Assert.assertEquals(2,this.parser.getExceptions().size());
			boolean noCurlyBracketOpen = false;
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoCurlyBracketOpenException)
					noCurlyBracketOpen = true;
			}
			Assert.assertTrue(noCurlyBracketOpen);
		}
	}
	
	/**
	 * Class body that has a closing curly brace but no opening one: MyClass : class = } ; inside
	 * the group.
	 */
	@Test
	public void testNoCurlyBracketOpenException3(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			// One entry is expected, so the stray closing brace must be reported only as the
			// missing opening brace.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noCurlyBracketOpen = false;
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoCurlyBracketOpenException)
					noCurlyBracketOpen = true;
			}
			Assert.assertTrue(noCurlyBracketOpen);
		}
	}
	
	/**
	 * Class header in which an identifier sits between the equal sign and the opening brace; no
	 * plus symbol token appears anywhere in the stream.
	 */
	@Test
	public void testNoPlusSymbolException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken mySecondClass = IdentifierToken.create("MySecondClass",Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		// mySecondClass directly precedes curlyBracketOpenToken. The empty body, semicolon and
		// group closing follow unchanged, so the test expects the missing symbol before the brace
		// to be the only reported error.
		this.stream.add(mySecondClass);
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{	
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e){
			// The list must hold exactly one entry, a NoPlusSymbolException.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noPlusSymbol = false;
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoPlusSymbolException)
					noPlusSymbol = true;
			}
			Assert.assertTrue(noPlusSymbol);
		}
	}
	
	/**
	 * Operation whose closing double square bracket is missing: the braces after the arrow are
	 * followed directly by the operation's semicolon.
	 */
	@Test
	public void testDoubleSquareBracketCloseException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myOperation = IdentifierToken.create("MyOperation",Position.create("",1,1,0));
		IdentifierToken myParameter = IdentifierToken.create("MyParameter",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myOperation);
		this.stream.add(colonToken);
		this.stream.add(doubleSquareBracketOpenToken);
		this.stream.add(bracketOpenToken);
		this.stream.add(myParameter);
		this.stream.add(colonToken);
		this.stream.add(string);
		this.stream.add(bracketCloseToken);
		this.stream.add(arrowToken);
		
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		// semicolonToken comes straight after the empty braces, so the
		// doubleSquareBracketOpenToken above has no partner anywhere in the stream.
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch (NoValidTokenStreamException e) {
			boolean noDoubleSquareBracketClose = false;
			// Exactly one exception, a NoDoubleSquareBracketCloseException, is expected for the
			// missing bracket.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
				if(ex instanceof NoDoubleSquareBracketCloseException)
					noDoubleSquareBracketClose = true;
			}
			Assert.assertTrue(noDoubleSquareBracketClose);
		}
	}
	
	/**
	 * Group header without the equal sign, MyGroup : group [ , followed by a single class with an
	 * empty body written in full.
	 */
	@Test
	public void testNoEqualsExceptionGroup(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		// squareBracketOpenToken follows groupToken directly; every later token matches a complete
		// class and group closing.
		this.stream.add(squareBracketOpenToken);
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		}catch(NoValidTokenStreamException e){
			boolean noEqual = false;
			// One entry is expected, so the class declared after the faulty header must parse
			// without a further error.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoEqualException)
				noEqual = true;
			}
			Assert.assertTrue(noEqual);
		}
		
	}
	
	/**
	 * Class header without the equal sign, MyClass : class { } ; inside an otherwise complete
	 * group.
	 */
	@Test
	public void testNoEqualsExceptionClass(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		// curlyBracketOpenToken follows classToken directly, with no equalToken between them.
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e) {
			boolean noEqual = false;
			// As in the group variant, a single NoEqualException is the expected outcome.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoEqualException)
				noEqual = true;
			}
			Assert.assertTrue(noEqual);
		}
			
	}

	/**
	 * Class declaration that drops the class keyword, MyClass : = { } ; which the test expects to
	 * be reported as a NoGroupElementException.
	 */
	@Test
	public void testNoGroupElementException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		// equalToken follows the colon directly; the group header above and the closings below
		// match the other tests.
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e) {
			boolean noGroupElement = false;
			// Exactly one entry is expected, and it must be a NoGroupElementException rather than
			// any other exception type.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoGroupElementException)
				noGroupElement = true;
			}
			Assert.assertTrue(noGroupElement);
		}
			
	}
	
	/**
	 * Attribute typed with square brackets around Integer -> String, with the closing square
	 * bracket missing before the semicolon.
	 */
	@Test
	public void testNoSquareBracketCloseException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		IdentifierToken myClass = IdentifierToken.create("MyClass",Position.create("",1,1,0));
		IdentifierToken myAttribute = IdentifierToken.create("MyAttribute",Position.create("",1,1,0));
		IdentifierToken string = IdentifierToken.create("String",Position.create("",1,1,0));
		IdentifierToken integer = IdentifierToken.create("Integer", Position.create("",1,1,0));

		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketOpenToken);
		
		this.stream.add(myClass);
		this.stream.add(colonToken);
		this.stream.add(classToken);
		this.stream.add(equalToken);
		this.stream.add(curlyBracketOpenToken);
		
		this.stream.add(myAttribute);
		this.stream.add(colonToken);
		this.stream.add(squareBracketOpenToken);
		this.stream.add(integer);
		this.stream.add(arrowToken);
		this.stream.add(string);
		// semicolonToken follows string directly. The squareBracketCloseToken appended later
		// belongs to the group, so the stream holds two opening square brackets and only one
		// closing square bracket.
		this.stream.add(semicolonToken);
		this.stream.add(curlyBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();	
		} catch(NoValidTokenStreamException e) {
			// A single NoSquareBracketCloseException is expected for the attribute's unclosed
			// bracket.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			boolean noSquareBracketClose = false;
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoSquareBracketCloseException)
				noSquareBracketClose = true;
			}
			Assert.assertTrue(noSquareBracketClose);
		}
	}
	
	/**
	 * Group whose body starts with a closing square bracket, MyGroup : group = ] ; with no opening
	 * bracket and no elements inside.
	 */
	@Test
	public void testNoSquareBracketOpenException(){
		this.stream = SimpleTokenStream.create();
		this.parser = Parser.create(this.stream);
		
		IdentifierToken myGroup = IdentifierToken.create("MyGroup",Position.create("",1,1,0));
		
		this.stream.add(myGroup);
		this.stream.add(colonToken);
		this.stream.add(groupToken);
		this.stream.add(equalToken);
		this.stream.add(squareBracketCloseToken);
		this.stream.add(semicolonToken);
		this.stream.add(endToken);
		
		try{
			this.parser.parse();
			Assert.fail();
		} catch(NoValidTokenStreamException e) {
			boolean noSquareBracketOpen = false;
			// One entry is expected, so the unmatched closing bracket must not be reported
			// separately from the missing opening one.
			Assert.assertEquals(1,this.parser.getExceptions().size());
			for(Exception ex:this.parser.getExceptions()){
			if(ex instanceof NoSquareBracketOpenException)
				noSquareBracketOpen = true;
			}
			Assert.assertTrue(noSquareBracketOpen);
		}
	}
	
	

	
}
