/*
 * Integration tests that run model DSL text through ModelDslScanner and then Parser, and check the
 * Model that comes out. Each test builds its input from a string or from a file, and the scanner
 * fills a token stream with it. Only after that scan is a Parser created over the filled stream
 * and parse called. Some tests then read the group name and element count from the result. The
 * others build the expected AST by hand and compare whole trees with assertEquals. In every test
 * the parser's recorded exception list must be empty.
 */
package de.raldatia.wtf.core.integration.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.ScannerInputStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.testutil.TestUtil;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/**
 * The tests share no state besides the two path constants, so each test can run on its own and in
 * any order.
 */
public class TestScannerParserIntegration {
	
	/**
	 * Speichert den Pfad auf den Ordner mit den Testdateien
	 * <br>
	 * src/test/java/de/raldatia/wtf/core/integration/test/files/
	 */
	private static final String PATH_TO_TEST_FILE_DIR = "src/test/java/de/raldatia/wtf/core/integration/test/files/";
	/**
	 * Sagt der Loadmethode wie die Modeldateiendung ist.
	 */
	private static final String MODEL_SUFFIX = "model";
	
	/**
	 * Funktion zum Holen eines aus einer Datei erstelltem ScannerInputStreams um ausgehend davon ein Model zu parsen.
	 *
	 * @param modelName Der Name des Modells (ohne Fileendung, Bspw. Person)
	 * @return Ein aus einer Datei erstelltem ScannerInputStreams
	 * @throws IOException
	 */
	public static ScannerInputStream loadTestModel(String modelName) throws IOException {
		// The path is relative, so it resolves against the working directory; "Person" becomes
		// src/test/java/de/raldatia/wtf/core/integration/test/files/Person.model.
		return TestUtil.readFileToScannerStream(PATH_TO_TEST_FILE_DIR + modelName + '.' + MODEL_SUFFIX);
	}
	
	@Test
	public void modelSimpleValid() {
		// The smallest valid model: one group named gruppenName whose element list "[]" is empty.
		SimpleScannerInput input = new SimpleScannerInput("gruppenName"+":"+"group=[];");
		// This input has no whitespace, so a SimpleTokenStream is used; the whitespace variant
		// below switches to FilteredTokenStream and expects the same model.
		SimpleTokenStream scannerOutput = SimpleTokenStream.create();
		ModelDslScanner scanner = ModelDslScanner.create();
		
		scanner.scan(input, scannerOutput);
		
		Parser p = Parser.create(scannerOutput);
		try {
			Model result = p.parse();
			// A returned model alone does not count as success: the parser also keeps a list of
			// exceptions, and that list must be empty.
			assertEquals(0, p.getExceptions().size());
			
			// assert on correct model
			assertEquals(1, result.getGroups().size());
			Group g = result.getGroups().iterator().next();
			// A top-level group is expected to carry an UnqualifiedName; if it does not, the
			// ClassCastException is not caught by the catch below and the test errors.
			UnqualifiedName name = (UnqualifiedName) g.getName();
			 
			assertEquals("gruppenName", name.getIdentifierToken().getIdentifier());
			
			assertEquals(0, g.getGroupElements().size());
		}
		catch (NoValidTokenStreamException e) {
			// assert on problems during parsing
			if(p.getExceptions().size() > 0) {
				// Parse errors are printed before failing, so the test output shows what the
				// parser rejected.
				System.out.println(p.getExceptions());
			}
			fail();
		}
	}
	
	@Test
	public void modelSimpleValidWhitespace() {
		// Same model as modelSimpleValid, but with spaces, a newline, a tab and trailing blanks
		// between the tokens; the expected group and empty element list are unchanged.
		SimpleScannerInput input = new SimpleScannerInput("gruppenName : group =  \n [\t\n];   ");
		FilteredTokenStream scannerOutput = FilteredTokenStream.create();
		ModelDslScanner scanner = ModelDslScanner.create();
		
		scanner.scan(input, scannerOutput);
		
		Parser p = Parser.create(scannerOutput);
		try {
			Model result = p.parse();
			assertEquals(0, p.getExceptions().size());
			
			// assert on correct model
			assertEquals(1, result.getGroups().size());
			Group g = result.getGroups().iterator().next();
			UnqualifiedName name = (UnqualifiedName) g.getName();
			
			assertEquals("gruppenName", name.getIdentifierToken().getIdentifier());
			
			assertEquals(0, g.getGroupElements().size());
		}
		catch (NoValidTokenStreamException e) {
			// assert on problems during parsing
			if(p.getExceptions().size() > 0) {
				System.out.println(p.getExceptions());
			}
			fail();
		}
	}
	

	@Test
	public void testSquareBracketsInMaps() throws Exception {
		Position position = Position.create("", 1, 1, 0);
		// The attribute type is a map whose key and value are both maps: [ [key -> value] -> [key
		// -> value] ]. The test checks that the inner brackets are not confused with the group's
		// brackets.
		SimpleScannerInput input = new SimpleScannerInput("Group:group=[" +
				"Class:class={" +
				"attribute:[ [key -> value] -> [key -> value] ];};];");
		FilteredTokenStream scannerOutput = FilteredTokenStream.create();
		ModelDslScanner scanner = ModelDslScanner.create();

		scanner.scan(input, scannerOutput);

		Parser p = Parser.create(scannerOutput);
		// parse is not wrapped in try here, so a NoValidTokenStreamException ends the test through
		// the throws clause.
		Model actual = p.parse();

		// boilerplate AST Code.
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", position);
		IdentifierToken classIdentifier = IdentifierToken.create("Class", position);
		IdentifierToken attributeIdentifier = IdentifierToken.create("attribute", position);
		IdentifierToken keyIdentifier = IdentifierToken.create("key", position);
		IdentifierToken valueIdentifier = IdentifierToken.create("value", position);
		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Vector<Attribute> attributes = new Vector<Attribute>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		// addName builds the class name under the group name, so the expected class is named Class
		// inside Group, not a bare Class.
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector<>(), attributes,
				new Vector<>(), new Vector<>(), new Vector<>(), classIdentifier,
				new Vector<>());

		// key and value are unresolved references right after parsing, so each is a TypeProxy
		// whose ByNameState holds only the unqualified name.
		ByNameState keyReferenceState = ByNameState.create(UnqualifiedName.create(keyIdentifier));
		TypeProxy keyType = TypeProxy.create(keyIdentifier, keyReferenceState);

		ByNameState valueReferenceState = ByNameState.create(UnqualifiedName.create(valueIdentifier));
		TypeProxy valueType = TypeProxy.create(valueIdentifier, valueReferenceState);

		MapType mapIn1 = MapType.create(SquareBracketOpenToken.create(position), keyType, valueType);
		MapType mapIn2 = MapType.create(SquareBracketOpenToken.create(position), keyType, valueType);
		// The outer map takes mapIn1 as its key and mapIn2 as its value, which mirrors the left
		// and right sides of the outer arrow in the input.
		MapType mapOut = MapType.create(SquareBracketOpenToken.create(position), mapIn1, mapIn2);

		Attribute attribute = Attribute.create("attribute", mapOut, new Vector<>(), attributeIdentifier);
		attributes.add(attribute);
		// The attribute and the class are added to their vectors only after the group and class
		// objects were created with those vectors.
		groupVector.add(classModel);

		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		// Whole-tree equality, so any difference in nesting, names or element order makes this
		// fail.
		assertEquals(expected, actual);
		assertEquals(0, p.getExceptions().size());
	}

	@Test
	public void testSquareBracketsInOperation() throws Exception {
		Position position = Position.create("", 1, 1, 0);
		// The operation uses the "[[ ... ]]" form, with the parameter product (parameter:String)
		// and a return map [key -> [key -> value]] whose value is itself a map.
		SimpleScannerInput input = new SimpleScannerInput("Group:group=[" +
				"Class:class={" +
				"operation:[[(parameter:String) -> [key-> [key->value] ] ]];};];");
		FilteredTokenStream scannerOutput = FilteredTokenStream.create();
		ModelDslScanner scanner = ModelDslScanner.create();

		scanner.scan(input, scannerOutput);

		Parser p = Parser.create(scannerOutput);
		Model actual = p.parse();

		// boilerplate AST Code.
		IdentifierToken groupIdentifier = IdentifierToken.create("Group", position);
		IdentifierToken classIdentifier = IdentifierToken.create("Class", position);
		IdentifierToken keyIdentifier = IdentifierToken.create("key", position);
		IdentifierToken valueIdentifier = IdentifierToken.create("value", position);
		IdentifierToken stringIdentifier = IdentifierToken.create("String", position);
		IdentifierToken parameterIdentifier = IdentifierToken.create("parameter", position);

		Vector<GroupElement> groupVector = new Vector<GroupElement>();
		Vector<Operation> operations = new Vector<Operation>();
		Name groupName = UnqualifiedName.create(groupIdentifier);
		Group group = Group.create(groupName, groupVector, groupIdentifier);
		Name className = groupName.addName(classIdentifier);
		ClassType classModel = RegularClassType.create(className, new Vector<>(), new Vector<>(),
				new Vector<>(), operations, new Vector<>(), classIdentifier,
				new Vector<>());

		ByNameState stringReferenceState = ByNameState.create(UnqualifiedName.create(stringIdentifier));
		TypeProxy stringType = TypeProxy.create(stringIdentifier, stringReferenceState);

		ByNameState keyReferenceState = ByNameState.create(UnqualifiedName.create(keyIdentifier));
		TypeProxy keyType = TypeProxy.create(keyIdentifier, keyReferenceState);

		ByNameState valueReferenceState = ByNameState.create(UnqualifiedName.create(valueIdentifier));
		TypeProxy valueType = TypeProxy.create(valueIdentifier, valueReferenceState);

		ProductElementType element = ProductElementType.create("parameter", stringType, parameterIdentifier);

		// The product is opened by the BracketOpenToken of "(", and its single named element
		// parameter of type String is added afterwards.
		ProductType product = ProductType.create(BracketOpenToken.create(position));
		product.addElement(element);
		
		MapType mapIn = MapType.create(SquareBracketOpenToken.create(position), keyType, valueType);
		// Unlike the attribute test, only the value side is nested: the key is plain key and the
		// value is mapIn.
		MapType mapOut = MapType.create(SquareBracketOpenToken.create(position), keyType, mapIn);
		
		// The arguments are the name, an empty vector, the parameter product, the owning class
		// model and the return map, with the "[[" token that opens the operation.
		Operation op = Operation.create(
				"operation",
				new Vector<>(),
				product,
				classModel,
				mapOut,
				DoubleSquareBracketOpenToken.create(position));
		operations.add(op);
		groupVector.add(classModel);

		Model expected = Model.create(groupIdentifier);
		expected.addGroup(group);

		assertEquals(expected, actual);
		assertEquals(0, p.getExceptions().size());
	}
	
	@Test
	public void modelFilePerson() throws IOException {
		// Prints the working directory, because loadTestModel resolves its relative path against
		// it, and a wrong directory shows up as an IOException.
		System.out.println(new File("").getAbsolutePath());
		// Person.model must contain exactly one group, personGroup, with three elements.
		ScannerInputStream input = loadTestModel("Person");
		FilteredTokenStream output = FilteredTokenStream.create();
		ModelDslScanner scanner = ModelDslScanner.create();
		
		scanner.scan(input, output);
		
		Parser p = Parser.create(output);
		try {
			Model result = p.parse();
			assertEquals(0, p.getExceptions().size());
			
			// assert on correct model
			assertEquals(1, result.getGroups().size());
			Group g = result.getGroups().iterator().next();
			UnqualifiedName name = (UnqualifiedName) g.getName();
			
			assertEquals("personGroup", name.getIdentifierToken().getIdentifier());
			
			// Only the number of group elements is checked here, not their kinds or contents.
			assertEquals(3, g.getGroupElements().size());
		}
		catch (NoValidTokenStreamException e) {
			// assert on problems during parsing
			if(p.getExceptions().size() > 0) {
				System.out.println(p.getExceptions());
			}
			fail();
		}
	}
}
