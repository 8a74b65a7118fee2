package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.GroupElementReturnVisitor;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.common.token.keywords.FindableToken;
import de.raldatia.wtf.common.token.symbols.ArrowToken;
import de.raldatia.wtf.common.token.symbols.AsteriskToken;
import de.raldatia.wtf.common.token.symbols.BracketCloseToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.PlusSymbolToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;

import java.util.Iterator;

import junit.framework.TestCase;

import org.junit.Test;

public class TestGetFirstAndLastToken extends TestCase {

	 /************************************
	 * simple ModelDSl Test
	 **********************************/

	@Test
	public void testSimpleGroup() throws NoValidTokenStreamException {
		// "gruppenName:group=[];" is 21 characters long, at offsets 0 to 20, so the end token that
		// follows it sits at offset 21, column 22.
		SimpleScannerInput input = new SimpleScannerInput("gruppenName:group=[];");
		FilteredTokenStream scannerOutput = FilteredTokenStream.create();
		Scanner scanner = ModelDslScanner.create();
		// The scanner writes its tokens into scannerOutput, and only after that is the parser
		// created on the same stream, so parsing sees the complete token sequence.
		scanner.scan(input, scannerOutput);
		Parser parser = Parser.create(scannerOutput);
		Model result = parser.parse();
		// The group's first token is its identifier at offset 0, column 1. The same expected value
		// is reused below for the group and for its name, since all three start there.
		Token expectedFirstToken = IdentifierToken.create("gruppenName", Position.create("", 1, 1, 0));
		Token expectedLastToken = EndToken.create(Position.create("", 1, 22, 21));

		// The model covers the whole input, so its last token is the end token just past the final
		// semicolon.
		assertEquals(expectedFirstToken, result.getFirstToken());
		assertEquals(expectedLastToken, result.getLastToken());
		// next() assumes the parser produced at least one group; an empty group collection would
		// make it throw NoSuchElementException and end the test.
		Iterator<Group> iterator = result.getGroups().iterator();
		Group group = iterator.next();
		// There is only one top-level group, so it ends at the same end token as the model.
		expectedLastToken = EndToken.create(Position.create("", 1, 22, 21));
		assertEquals(expectedFirstToken, group.getFirstToken());
		assertEquals(expectedLastToken, group.getLastToken());
		Name name = group.getName();
		assertEquals(expectedFirstToken, name.getFirstToken());
		// The name covers only "gruppenName" at offsets 0 to 10, and its last token is the colon
		// right after it at offset 11, column 12.
		expectedLastToken = ColonToken.create(Position.create("", 1, 12, 11));
		assertEquals(expectedLastToken, name.getLastToken());
	}

	@Test
	public void testSimpleClass() throws Exception {
		// Offsets: "gruppenName:group=[" takes 0 to 18, "klassenName" 19 to 29, ":" 30, "class" 31
		// to 35, "=" 36, "{" 37, "}" 38, ";" 39, "]" 40, ";" 41, and the end token falls at 42.
		SimpleScannerInput input = new SimpleScannerInput("gruppenName:group=[klassenName:class={};];");
		FilteredTokenStream scannerOutput = FilteredTokenStream.create();
		Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, scannerOutput);
		Parser parser = Parser.create(scannerOutput);
		Model result = parser.parse();
		Token expectedFirstToken = IdentifierToken.create("gruppenName", Position.create("", 1, 1, 0));
		// The input has 42 characters, so the end token is at offset 42, column 43.
		Token expectedLastToken = EndToken.create(Position.create("", 1, 43, 42));

		assertEquals(expectedFirstToken, result.getFirstToken());
		assertEquals(expectedLastToken, result.getLastToken());
		Iterator<Group> iterator = result.getGroups().iterator();
		Group group = iterator.next();
		expectedLastToken = EndToken.create(Position.create("", 1, 43, 42));
		assertEquals(expectedFirstToken, group.getFirstToken());
		assertEquals(expectedLastToken, group.getLastToken());

		Name name = group.getName();
		assertEquals(expectedFirstToken, name.getFirstToken());
		expectedLastToken = ColonToken.create(Position.create("", 1, 12, 11));
		assertEquals(expectedLastToken, name.getLastToken());

		// The group's only element is expected to be the class declaration, taken as the first
		// item of its element collection.
		Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
		GroupElement groupElement = iterator2.next();

		// The visitor is how the test learns the element's concrete kind. It returns the ClassType
		// when the element is a class and fails the test when the element is a group.
		ClassType class1 = groupElement.accept(new GroupElementReturnVisitor<ClassType>(){

			@Override
			public ClassType handle(Group group) {
				// fail() throws, so the return below is never reached; it is there only because
				// the method must return a value.
				fail();
				return null;
			}

			@Override
			public ClassType handle(ClassType clss) {
				return clss;
			}

		});
		expectedFirstToken = IdentifierToken.create("klassenName", Position.create("", 1, 20, 19));
		// The class's own tokens end with its semicolon at offset 39. The expected last token is
		// the "]" at 40 that closes the surrounding group.
		expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 41, 40));
		assertEquals(expectedFirstToken, class1.getFirstToken());
		assertEquals(expectedLastToken, class1.getLastToken());

		name = class1.getName();
		// The class name has a single part, so the last added part and the whole name (checked
		// further down) carry the same first and last tokens: "klassenName" at 19 and the colon at
		// 30.
		UnqualifiedName lastAddedName = name.getLastAddedName();
		expectedFirstToken = IdentifierToken.create("klassenName", Position.create("", 1, 20, 19));
		expectedLastToken = ColonToken.create(Position.create("", 1, 31, 30));
		assertEquals(expectedFirstToken, lastAddedName.getFirstToken());
		assertEquals(expectedLastToken, lastAddedName.getLastToken());

		expectedFirstToken = IdentifierToken.create("klassenName", Position.create("", 1, 20, 19));
		expectedLastToken = ColonToken.create(Position.create("", 1, 31, 30));
		assertEquals(expectedFirstToken, name.getFirstToken());
		assertEquals(expectedLastToken, name.getLastToken());
	}

	@Test
	public void testThreeGroups() throws NoValidTokenStreamException {
		// Offsets: "Group1" 0 to 5, ":" 6, "Group2" 14 to 19, ":" 20, "Group3" 28 to 33, ":" 34,
		// then "[" 41, "]" 42, ";" 43, "]" 44, ";" 45, "]" 46, ";" 47, and the end token at 48.
		SimpleScannerInput input = new SimpleScannerInput("Group1:group=[Group2:group=[Group3:group=[];];];");
		FilteredTokenStream scannerOutput = FilteredTokenStream.create();
		Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, scannerOutput);
		Parser parser = Parser.create(scannerOutput);
		Model result = parser.parse();
		Token expectedFirstToken = IdentifierToken.create("Group1", Position.create("", 1, 1, 0));
		Token expectedLastToken = EndToken.create(Position.create("", 1, 49, 48));

		assertEquals(expectedFirstToken, result.getFirstToken());
		assertEquals(expectedLastToken, result.getLastToken());
		Iterator<Group> iterator = result.getGroups().iterator();
		Group group = iterator.next();
		// Group1 is the outermost and only top-level group, so it ends at the end token, the same
		// as the model.
		expectedLastToken = EndToken.create(Position.create("", 1, 49, 48));
		assertEquals(expectedFirstToken, group.getFirstToken());
		assertEquals(expectedLastToken, group.getLastToken());

		Name name = group.getName();
		assertEquals(expectedFirstToken, name.getFirstToken());
		expectedLastToken = ColonToken.create(Position.create("", 1, 7, 6));
		assertEquals(expectedLastToken, name.getLastToken());

		Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
		// Here the first element of Group1 must be a nested group, so the visitor returns the
		// group and fails on a class.
		Group group2 = iterator2.next().accept(new GroupElementReturnVisitor<Group>(){

			@Override
			public Group handle(Group group) {
				return group;
			}

			@Override
			public Group handle(ClassType clss) {
				fail();
				return null;
			}

		});
		expectedFirstToken = IdentifierToken.create("Group2", Position.create("", 1, 15, 14));
		// Group2's tokens end with its semicolon at offset 45, so its last token is the "]" at 46
		// that closes Group1.
		expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 47, 46));

		assertEquals(expectedFirstToken, group2.getFirstToken());
		assertEquals(expectedLastToken, group2.getLastToken());

		name = group2.getName();
		assertEquals(expectedFirstToken, name.getFirstToken());
		expectedLastToken = ColonToken.create(Position.create("", 1, 21, 20));
		assertEquals(expectedLastToken, name.getLastToken());

		Iterator<GroupElement> iterator3 = group2.getGroupElements().iterator();
		// The same visitor pattern goes one level deeper, into the only element of Group2.
		Group group3 = iterator3.next().accept(new GroupElementReturnVisitor<Group>(){

			@Override
			public Group handle(Group group) {
				return group;
			}

			@Override
			public Group handle(ClassType clss) {
				fail();
				return null;
			}

		});

		expectedFirstToken = IdentifierToken.create("Group3", Position.create("", 1, 29, 28));
		// Group3 ("Group3:group=[];") occupies offsets 28 to 43, and its last token is the "]" at
		// 44 that closes Group2.
		expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 45, 44));

		assertEquals(expectedFirstToken, group3.getFirstToken());
		assertEquals(expectedLastToken, group3.getLastToken());

		name = group3.getName();
		assertEquals(expectedFirstToken, name.getFirstToken());
		expectedLastToken = ColonToken.create(Position.create("", 1, 35, 34));
		assertEquals(expectedLastToken, name.getLastToken());

	}

	@Test
	public void testClassWithHierarchy() throws Exception {
		// The first literal is 36 characters, so the second group starts at offset 36. The whole
		// input is 78 characters, which puts the end token at offset 78, column 79.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group1:group=[Superclass:class={};];" + "Group2:group=[Class:class=Superclass+{};];");
		FilteredTokenStream scannerOutput = FilteredTokenStream.create();
		Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, scannerOutput);
		Parser parser = Parser.create(scannerOutput);
		Model result = parser.parse();
		Token expectedFirstToken = IdentifierToken.create("Group1", Position.create("", 1, 1, 0));
		Token expectedLastToken = EndToken.create(Position.create("", 1, 79, 78));

		assertEquals(expectedFirstToken, result.getFirstToken());
		assertEquals(expectedLastToken, result.getLastToken());
		Iterator<Group> iterator = result.getGroups().iterator();
		Group group = iterator.next();
		// Group1 is followed directly by the second group, so Group1's last token is the
		// identifier "Group2" at offset 36 and not the end token.
		expectedLastToken = IdentifierToken.create("Group2", Position.create("", 1, 37, 36));
		assertEquals(expectedFirstToken, group.getFirstToken());
		assertEquals(expectedLastToken, group.getLastToken());

		Name name = group.getName();
		assertEquals(expectedFirstToken, name.getFirstToken());
		expectedLastToken = ColonToken.create(Position.create("", 1, 7, 6));
		assertEquals(expectedLastToken, name.getLastToken());

		// The second call to next() expects Group2, so this test depends on getGroups iterating in
		// source order.
		Group group2 = iterator.next();
		expectedFirstToken = IdentifierToken.create("Group2", Position.create("", 1, 37, 36));
		expectedLastToken = EndToken.create(Position.create("", 1, 79, 78));

		assertEquals(expectedFirstToken, group2.getFirstToken());
		assertEquals(expectedLastToken, group2.getLastToken());

		name = group2.getName();
		assertEquals(expectedFirstToken, name.getFirstToken());
		expectedLastToken = ColonToken.create(Position.create("", 1, 43, 42));
		assertEquals(expectedLastToken, name.getLastToken());

		Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
		GroupElement groupElement = iterator2.next();

		ClassType class1 = groupElement.accept(new GroupElementReturnVisitor<ClassType>(){

			@Override
			public ClassType handle(Group group) {
				fail();
				return null;
			}

			@Override
			public ClassType handle(ClassType clss) {
				return clss;
			}

		});
		expectedFirstToken = IdentifierToken.create("Superclass", Position.create("", 1, 15, 14));
		// Superclass's declaration runs from offset 14 to its semicolon at 33. Its last token is
		// the "]" at 34 that closes Group1.
		expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 35, 34));
		assertEquals(expectedFirstToken, class1.getFirstToken());
		assertEquals(expectedLastToken, class1.getLastToken());

		name = class1.getName();
		UnqualifiedName lastAddedName = name.getLastAddedName();
		expectedFirstToken = IdentifierToken.create("Superclass", Position.create("", 1, 15, 14));
		assertEquals(expectedFirstToken, lastAddedName.getFirstToken());
		expectedLastToken = ColonToken.create(Position.create("", 1, 25, 24));

		assertEquals(expectedLastToken, lastAddedName.getLastToken());
		Iterator<GroupElement> iterator3 = group2.getGroupElements().iterator();

		GroupElement groupElement2 = iterator3.next();
		ClassType class2 = groupElement2.accept(new GroupElementReturnVisitor<ClassType>(){

			@Override
			public ClassType handle(Group group) {
			fail();
			return null;
			}

			@Override
			public ClassType handle(ClassType clss) {
				return clss;
				}

				});

				// Inside the second group, "Group2:group=[" spans offsets 36 to 49, so "Class"
				// starts at 50, column 51.
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 51, 50));
				// Class's declaration ends with its semicolon at 75, and its last token is the "]"
				// at 76 that closes Group2.
				expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 77, 76));
				assertEquals(expectedFirstToken, class2.getFirstToken());
				assertEquals(expectedLastToken, class2.getLastToken());

				name = class2.getName();
				lastAddedName = name.getLastAddedName();
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 51, 50));
				assertEquals(expectedFirstToken, lastAddedName.getFirstToken());

				expectedLastToken = ColonToken.create(Position.create("", 1, 56, 55));

				assertEquals(expectedLastToken, lastAddedName.getLastToken());

				// The first supertype entry is the reference to Superclass written after "class=".
				// It spans offsets 62 to 71, and its last token is the "+" at 72 that follows it.
				Iterator<Type> iterator4 = class2.getSuperTypes().iterator();
				Type typeProxy = iterator4.next();

				expectedFirstToken = IdentifierToken.create("Superclass", Position.create("", 1, 63, 62));
				assertEquals(expectedFirstToken, typeProxy.getFirstToken());

				expectedLastToken = PlusSymbolToken.create(Position.create("", 1, 73, 72));
				assertEquals(expectedLastToken, typeProxy.getLastToken());

			}

			/************************************************
			 * AttributeTest
			 ***********************************************/

			@Test
			public void testSimpleAttributte() throws Exception {
				// Offsets: "Group" 0 to 4, ":" 5, "Class" 13 to 17, ":" 18, "{" 25, "Attribute" 26
				// to 34, ":" 35, "String" 36 to 41, ";" 42, "}" 43, ";" 44, "]" 45, ";" 46, and
				// the end token at 47.
				SimpleScannerInput input = new SimpleScannerInput("Group:group=[Class:class={Attribute:String;};];");
				FilteredTokenStream scannerOutput = FilteredTokenStream.create();
				Scanner scanner = ModelDslScanner.create();
				scanner.scan(input, scannerOutput);
				Parser parser = Parser.create(scannerOutput);
				Model result = parser.parse();
				Token expectedFirstToken = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
				Token expectedLastToken = EndToken.create(Position.create("", 1, 48, 47));

				assertEquals(expectedFirstToken, result.getFirstToken());
				assertEquals(expectedLastToken, result.getLastToken());
				Iterator<Group> iterator = result.getGroups().iterator();
				Group group = iterator.next();
				expectedLastToken = EndToken.create(Position.create("", 1, 48, 47));
				assertEquals(expectedFirstToken, group.getFirstToken());
				assertEquals(expectedLastToken, group.getLastToken());

				Name name = group.getName();
				assertEquals(expectedFirstToken, name.getFirstToken());
				expectedLastToken = ColonToken.create(Position.create("", 1, 6, 5));
				assertEquals(expectedLastToken, name.getLastToken());

				Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
				GroupElement groupElement = iterator2.next();

				ClassType class1 = groupElement.accept(new GroupElementReturnVisitor<ClassType>(){

					@Override
					public ClassType handle(Group group) {
						fail();
						return null;
					}

					@Override
					public ClassType handle(ClassType clss) {
						return clss;
					}

				});
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 46, 45));
				assertEquals(expectedFirstToken, class1.getFirstToken());
				assertEquals(expectedLastToken, class1.getLastToken());
				name = class1.getName();
				UnqualifiedName lastAddedName = name.getLastAddedName();
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				assertEquals(expectedFirstToken, lastAddedName.getFirstToken());

				expectedLastToken = ColonToken.create(Position.create("", 1, 19, 18));
				assertEquals(expectedLastToken, lastAddedName.getLastToken());

				Iterator<Attribute> iterator3 = class1.getAttributes().iterator();
				Attribute attribute = iterator3.next();

				expectedFirstToken = IdentifierToken.create("Attribute", Position.create("", 1, 27, 26));
				// The attribute runs from its identifier at 26 through its semicolon at 42. Its
				// last token is the "}" at 43 that closes the class body.
				expectedLastToken = CurlyBracketCloseToken.create(Position.create("", 1, 44, 43));

				assertEquals(expectedFirstToken, attribute.getFirstToken());
				assertEquals(expectedLastToken, attribute.getLastToken());

				Type attrType = attribute.getAttrType();
				// The attribute's type is only "String" at 36 to 41, so its last token is the
				// attribute's semicolon at 42.
				expectedFirstToken = IdentifierToken.create("String", Position.create("", 1, 37, 36));
				expectedLastToken = SemicolonToken.create(Position.create("", 1, 43, 42));

				assertEquals(expectedFirstToken, attrType.getFirstToken());
				assertEquals(expectedLastToken, attrType.getLastToken());

			}

			@Test
			public void testList() throws Exception {
				// Same layout as the previous test, except "Integer*" sits at 36 to 43, which
				// moves the later tokens two places right: ";" 44, "}" 45, "]" 47, and the end
				// token at 49.
				SimpleScannerInput input = new SimpleScannerInput("Group:group=[Class:class={Attribute:Integer*;};];");
				FilteredTokenStream scannerOutput = FilteredTokenStream.create();
				Scanner scanner = ModelDslScanner.create();
				scanner.scan(input, scannerOutput);
				Parser parser = Parser.create(scannerOutput);
				Model result = parser.parse();
				Token expectedFirstToken = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
				Token expectedLastToken = EndToken.create(Position.create("", 1, 50, 49));

				assertEquals(expectedFirstToken, result.getFirstToken());
				assertEquals(expectedLastToken, result.getLastToken());
				Iterator<Group> iterator = result.getGroups().iterator();
				Group group = iterator.next();
				expectedLastToken = EndToken.create(Position.create("", 1, 50, 49));
				assertEquals(expectedFirstToken, group.getFirstToken());
				assertEquals(expectedLastToken, group.getLastToken());

				Name name = group.getName();

				assertEquals(expectedFirstToken, name.getFirstToken());
				expectedLastToken = ColonToken.create(Position.create("", 1, 6, 5));
				assertEquals(expectedLastToken, name.getLastToken());

				Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
				GroupElement groupElement = iterator2.next();

				ClassType class1 = groupElement.accept(new GroupElementReturnVisitor<ClassType>(){

					@Override
					public ClassType handle(Group group) {
						fail();
						return null;
					}

					@Override
					public ClassType handle(ClassType clss) {
						return clss;
					}

				});
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 48, 47));
				assertEquals(expectedFirstToken, class1.getFirstToken());
				assertEquals(expectedLastToken, class1.getLastToken());

				name = class1.getName();
				UnqualifiedName lastAddedName = name.getLastAddedName();
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				assertEquals(expectedFirstToken, lastAddedName.getFirstToken());

				expectedLastToken = ColonToken.create(Position.create("", 1, 19, 18));
				assertEquals(expectedLastToken, lastAddedName.getLastToken());

				Iterator<Attribute> iterator3 = class1.getAttributes().iterator();
				Attribute attribute = iterator3.next();

				expectedFirstToken = IdentifierToken.create("Attribute", Position.create("", 1, 27, 26));
				expectedLastToken = CurlyBracketCloseToken.create(Position.create("", 1, 46, 45));

				assertEquals(expectedFirstToken, attribute.getFirstToken());
				assertEquals(expectedLastToken, attribute.getLastToken());
				Type attrType = attribute.getAttrType();
				// The list type starts at its element's identifier at 36, because the asterisk
				// follows the element type it wraps.
				expectedFirstToken = IdentifierToken.create("Integer", Position.create("", 1, 37, 36));
				expectedLastToken = SemicolonToken.create(Position.create("", 1, 45, 44));

				assertEquals(expectedFirstToken, attrType.getFirstToken());
				assertEquals(expectedLastToken, attrType.getLastToken());
				// The cast expects the parser to have built a ListType for the trailing asterisk;
				// any other Type class would throw ClassCastException here.
				ListType list = (ListType) attrType;
				expectedFirstToken = IdentifierToken.create("Integer", Position.create("", 1, 37, 36));
				expectedLastToken = SemicolonToken.create(Position.create("", 1, 45, 44));

				assertEquals(expectedFirstToken, list.getFirstToken());
				assertEquals(expectedLastToken, list.getLastToken());

				// The element type "Integer" (36 to 42) ends at the asterisk at 43, while the list
				// around it ends at the semicolon at 44.
				expectedLastToken = AsteriskToken.create(Position.create("", 1, 44, 43));
				assertEquals(expectedFirstToken, list.getOf().getFirstToken());
				assertEquals(expectedLastToken, list.getOf().getLastToken());

			}

			@Test
			public void testListOfListOfMap() throws Exception {
				// Offsets: "[" 36, "String" 37 to 42, "->" 43 to 44, "Integer" 45 to 51, "]" 52,
				// "*" 53, "*" 54, ";" 55, "}" 56, ";" 57, "]" 58, ";" 59, and the end token at 60.
				SimpleScannerInput input = new SimpleScannerInput("Group:group=[Class:class={Attribute:[String->Integer]**;};];");
				FilteredTokenStream scannerOutput = FilteredTokenStream.create();
				Scanner scanner = ModelDslScanner.create();
				scanner.scan(input, scannerOutput);
				Parser parser = Parser.create(scannerOutput);
				Model result = parser.parse();

				Token expectedFirstToken = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
				Token expectedLastToken = EndToken.create(Position.create("", 1, 61, 60));

				assertEquals(expectedFirstToken, result.getFirstToken());
				assertEquals(expectedLastToken, result.getLastToken());
				Iterator<Group> iterator = result.getGroups().iterator();
				Group group = iterator.next();
				expectedLastToken = EndToken.create(Position.create("", 1, 61, 60));
				assertEquals(expectedFirstToken, group.getFirstToken());
				assertEquals(expectedLastToken, group.getLastToken());

				Name name = group.getName();
				assertEquals(expectedFirstToken, name.getFirstToken());
				expectedLastToken = ColonToken.create(Position.create("", 1, 6, 5));
				assertEquals(expectedLastToken, name.getLastToken());

				Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
				GroupElement groupElement = iterator2.next();

				ClassType class1 = groupElement.accept(new GroupElementReturnVisitor<ClassType>(){

					@Override
					public ClassType handle(Group group) {
						fail();
						return null;
					}

					@Override
					public ClassType handle(ClassType clss) {
						return clss;
					}

				});
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 59, 58));
				assertEquals(expectedFirstToken, class1.getFirstToken());
				assertEquals(expectedLastToken, class1.getLastToken());

				name = class1.getName();
				UnqualifiedName lastAddedName = name.getLastAddedName();
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				assertEquals(expectedFirstToken, lastAddedName.getFirstToken());

				expectedLastToken = ColonToken.create(Position.create("", 1, 19, 18));
				assertEquals(expectedLastToken, lastAddedName.getLastToken());

				Iterator<Attribute> iterator3 = class1.getAttributes().iterator();
				Attribute attribute = iterator3.next();

				expectedFirstToken = IdentifierToken.create("Attribute", Position.create("", 1, 27, 26));
				expectedLastToken = CurlyBracketCloseToken.create(Position.create("", 1, 57, 56));

				assertEquals(expectedFirstToken, attribute.getFirstToken());
				assertEquals(expectedLastToken, attribute.getLastToken());
				// The outer list takes the second asterisk. It starts at the "[" at 36 and its
				// last token is the semicolon at 55.
				ListType list = (ListType) attribute.getAttrType();
				expectedFirstToken = SquareBracketOpenToken.create(Position.create("", 1, 37, 36));
				expectedLastToken = SemicolonToken.create(Position.create("", 1, 56, 55));

				assertEquals(expectedFirstToken, list.getFirstToken());
				assertEquals(expectedLastToken, list.getLastToken());

				// The inner list is the bracketed map with the first asterisk at 53. It also
				// starts at 36, and its last token is the second asterisk at 54.
				ListType list2 = (ListType) list.getOf();
				expectedFirstToken = SquareBracketOpenToken.create(Position.create("", 1, 37, 36));
				expectedLastToken = AsteriskToken.create(Position.create("", 1, 55, 54));

				assertEquals(expectedFirstToken, list2.getFirstToken());
				assertEquals(expectedLastToken, list2.getLastToken());

				// The map spans "[" at 36 to "]" at 52. Its expected last token is that closing
				// bracket itself, not the asterisk at 53 that follows it.
				MapType map = (MapType) list2.getOf();
				expectedFirstToken = SquareBracketOpenToken.create(Position.create("", 1, 37, 36));
				expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 53, 52));
				assertEquals(expectedFirstToken, map.getFirstToken());
				assertEquals(expectedLastToken, map.getLastToken());

			}

			@Test
			public void testAttributeWithModifier() throws Exception {
				// The space at offset 42 yields no token but still counts toward offsets. So
				// "Integer" is at 34 to 40, "*" at 41, "findable" at 43 to 50, ";" at 51, "}" at
				// 52, "]" at 54, and the end token at 56.
				SimpleScannerInput input = new SimpleScannerInput("Group:group=[Class:class={nummern:Integer* findable;};];");
				FilteredTokenStream scannerOutput = FilteredTokenStream.create();
				Scanner scanner = ModelDslScanner.create();
				scanner.scan(input, scannerOutput);
				Parser parser = Parser.create(scannerOutput);
				Model result = parser.parse();

				Token expectedFirstToken = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
				Token expectedLastToken = EndToken.create(Position.create("", 1, 57, 56));

				assertEquals(expectedFirstToken, result.getFirstToken());
				assertEquals(expectedLastToken, result.getLastToken());
				Iterator<Group> iterator = result.getGroups().iterator();
				Group group = iterator.next();
				expectedLastToken = EndToken.create(Position.create("", 1, 57, 56));
				assertEquals(expectedFirstToken, group.getFirstToken());
				assertEquals(expectedLastToken, group.getLastToken());

				Name name = group.getName();
				assertEquals(expectedFirstToken, name.getFirstToken());
				expectedLastToken = ColonToken.create(Position.create("", 1, 6, 5));
				assertEquals(expectedLastToken, name.getLastToken());

				Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
				GroupElement groupElement = iterator2.next();

				ClassType class1 = groupElement.accept(new GroupElementReturnVisitor<ClassType>(){

					@Override
					public ClassType handle(Group group) {
						fail();
						return null;
					}

					@Override
					public ClassType handle(ClassType clss) {
						return clss;
					}

				});
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 55, 54));
				assertEquals(expectedFirstToken, class1.getFirstToken());
				assertEquals(expectedLastToken, class1.getLastToken());

				name = class1.getName();
				UnqualifiedName lastAddedName = name.getLastAddedName();
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				assertEquals(expectedFirstToken, lastAddedName.getFirstToken());

				expectedLastToken = ColonToken.create(Position.create("", 1, 19, 18));
				assertEquals(expectedLastToken, lastAddedName.getLastToken());

				Iterator<Attribute> iterator3 = class1.getAttributes().iterator();
				Attribute attribute = iterator3.next();

				expectedFirstToken = IdentifierToken.create("nummern", Position.create("", 1, 27, 26));
				// The attribute starts at "nummern" (26) and its last token is the "}" at 52, just
				// after its semicolon.
				expectedLastToken = CurlyBracketCloseToken.create(Position.create("", 1, 53, 52));

				assertEquals(expectedFirstToken, attribute.getFirstToken());
				assertEquals(expectedLastToken, attribute.getLastToken());

				// The first modifier is the findable keyword at 43. Its last token is the
				// semicolon at 51, which follows the eight-letter keyword.
				AttributeModifier modifier = attribute.getModifiers().iterator().next();
				expectedFirstToken = FindableToken.create(Position.create("", 1, 44, 43));
				expectedLastToken = SemicolonToken.create(Position.create("", 1, 52, 51));
				assertEquals(expectedFirstToken, modifier.getFirstToken());

				assertEquals(expectedLastToken, modifier.getLastToken());

				ListType list = (ListType) attribute.getAttrType();
				expectedFirstToken = IdentifierToken.create("Integer", Position.create("", 1, 35, 34));
				// The list type covers "Integer*" (34 to 41). Its last token is the findable
				// keyword at 43, the next token after the asterisk once the whitespace is skipped.
				expectedLastToken = FindableToken.create(Position.create("", 1, 44, 43));

				assertEquals(expectedFirstToken, list.getFirstToken());
				assertEquals(expectedLastToken, list.getLastToken());

				Type type = list.getOf();
				expectedFirstToken = IdentifierToken.create("Integer", Position.create("", 1, 35, 34));
				// The list's element type is the bare "Integer" at 34 to 40, and its last token is
				// the asterisk at 41.
				expectedLastToken = AsteriskToken.create(Position.create("", 1, 42, 41));

				assertEquals(expectedFirstToken, type.getFirstToken());
				assertEquals(expectedLastToken, type.getLastToken());

			}

			/*************************************************
			 * Test for Opreration
			 ***********************************************/

			@Test
			public void testOperation() throws Exception {
				// Offsets: "operation" 26 to 34, ":" 35, "[" 36, "[" 37, "(" 38, "Number" 39 to
				// 44, ":" 45, "Integer" 46 to 52, ")" 53, space 54, "->" 55 to 56, "String" 58 to
				// 63, "]]" 64 to 65, "abstract" 67 to 74, ";" 75, "}" 76, "]" 78, and the end
				// token at 80.
				SimpleScannerInput input = new SimpleScannerInput(
						"Group:group=[Class:class={operation:[[(Number:Integer) -> String]] abstract;};];");
				FilteredTokenStream scannerOutput = FilteredTokenStream.create();
				Scanner scanner = ModelDslScanner.create();
				scanner.scan(input, scannerOutput);
				Parser parser = Parser.create(scannerOutput);
				Model result = parser.parse();
				Token expectedFirstToken = IdentifierToken.create("Group", Position.create("", 1, 1, 0));
				Token expectedLastToken = EndToken.create(Position.create("", 1, 81, 80));
				assertEquals(expectedFirstToken, result.getFirstToken());
				assertEquals(expectedLastToken, result.getLastToken());
				Iterator<Group> iterator = result.getGroups().iterator();
				Group group = iterator.next();
				expectedLastToken = EndToken.create(Position.create("", 1, 81, 80));
				assertEquals(expectedFirstToken, group.getFirstToken());
				assertEquals(expectedLastToken, group.getLastToken());

				Name name = group.getName();
				assertEquals(expectedFirstToken, name.getFirstToken());
				expectedLastToken = ColonToken.create(Position.create("", 1, 6, 5));
				assertEquals(expectedLastToken, name.getLastToken());

				Iterator<GroupElement> iterator2 = group.getGroupElements().iterator();
				GroupElement groupElement = iterator2.next();

				ClassType class1 = groupElement.accept(new GroupElementReturnVisitor<ClassType>(){

					@Override
					public ClassType handle(Group group) {
						fail();
						return null;
					}

					@Override
					public ClassType handle(ClassType clss) {
						return clss;
					}

				});
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				expectedLastToken = SquareBracketCloseToken.create(Position.create("", 1, 79, 78));

				assertEquals(expectedFirstToken, class1.getFirstToken());
				assertEquals(expectedLastToken, class1.getLastToken());
				name = class1.getName();
				UnqualifiedName lastAddedName = name.getLastAddedName();
				expectedFirstToken = IdentifierToken.create("Class", Position.create("", 1, 14, 13));
				expectedLastToken = ColonToken.create(Position.create("", 1, 19, 18));

				assertEquals(expectedFirstToken, lastAddedName.getFirstToken());
				assertEquals(expectedLastToken, lastAddedName.getLastToken());
				Iterator<Operation> iterator3 = class1.getOperations().iterator();

				Operation operation = iterator3.next();
				expectedFirstToken = IdentifierToken.create("operation", Position.create("", 1, 27, 26));
				// The operation runs from its identifier at 26 through its semicolon at 75, so its
				// last token is the "}" at 76 that closes the class body.
				expectedLastToken = CurlyBracketCloseToken.create(Position.create("", 1, 77, 76));

				assertEquals(expectedFirstToken, operation.getFirstToken());
				assertEquals(expectedLastToken, operation.getLastToken());
				// Only the parameter list is checked here: the product type inside the parentheses
				// before the arrow.
				ProductType params = operation.getParameters();

				Iterator<ProductElementType> iterator4 = params.getElements().iterator();
				ProductElementType parameterIdentifier = iterator4.next();
				expectedFirstToken = IdentifierToken.create("Number", Position.create("", 1, 40, 39));
				// The single parameter "Number:Integer" starts at its name at 39. Its last token
				// is the ")" at 53 that ends the parameter list.
				expectedLastToken = BracketCloseToken.create(Position.create("", 1, 54, 53));
				assertEquals(expectedFirstToken, parameterIdentifier.getFirstToken());
				assertEquals(expectedLastToken, parameterIdentifier.getLastToken());
				expectedFirstToken = BracketOpenToken.create(Position.create("", 1, 39, 38));
				// The parameter product type starts at its "(" at 38. Its last token is the arrow
				// at 55, reached by skipping the space at 54.
				expectedLastToken = ArrowToken.create(Position.create("", 1, 56, 55));

				assertEquals(expectedFirstToken, params.getFirstToken());
				assertEquals(expectedLastToken, params.getLastToken());

			}
}
