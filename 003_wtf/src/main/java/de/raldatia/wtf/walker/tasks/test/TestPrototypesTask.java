/*
 * JUnit tests for the walker's prototype computation. Each test builds a tiny model from a DSL
 * string, runs it through scanning, parsing and a fixed chain of walker tasks via getModel, and
 * then follows groups, classes, attributes and operations. The tests use reference equality to
 * check which type nodes share a prototype. The assertions encode the expected rules: base types
 * and classes are their own prototype, structurally equal types share one prototype instance
 * whatever their member order, one-element sums collapse to their element, and products also carry
 * an abstract prototype. getModel is the only shared helper, and the tests hold no state between
 * them.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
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
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.CyclicInheritanceCheck;
import de.raldatia.wtf.walker.tasks.PrototypesTask;
import de.raldatia.wtf.walker.tasks.SubtypesFillTask;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each test method creates its own model, so no test depends on another or on the order in which
 * they run.
 */
public class TestPrototypesTask {

	/**
	 * Builds a fully walked Model from DSL text in four stages: scan into a token stream, parse,
	 * run four walker tasks on one executor, then check every task result. It fails the calling
	 * test through JUnit assertions if the parser reports any exception or any task ends
	 * exceptionally. Only the parsed model is returned; the scanner, parser and executor are local
	 * and discarded.
	 */
	private Model getModel(final SimpleScannerInput input)
			throws CyclicDependencyException, InterruptedException, ExecutionException, NoValidTokenStreamException {
		// #### LESEN ####/
		final TokenStream output = FilteredTokenStream.create();

		// Lexikalische Analyse
		final Scanner scanner = ModelDslScanner.create();
		// The scanner writes its tokens into the same filtered stream that the parser reads from
		// on the next lines, so scanning must finish before Parser.create is called.
		scanner.scan(input, output);

		// Abhängigkeitsbaum erzeugen
		final Parser parser = Parser.create(output);
		// The null initialisation is overwritten at once by parse(); the model is never observed
		// as null.
		Model model = null;
		model = parser.parse();

		// The parser collects its problems in a list rather than stopping, so this check is what
		// turns a malformed test string into a test failure before the walker runs.
		Assert.assertEquals(0, parser.getExceptions().size());
		// full Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		// All four tasks receive the same model and the same executor, so they mutate one shared
		// AST and startAllKnownTasks below runs all of them.
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		// The dependencies form a strict chain: TypeReferencer, then CyclicInheritanceCheck, then
		// SubtypesFillTask, then PrototypesTask. Prototypes are therefore computed only after type
		// references are resolved and subtype information is filled, which tests such as
		// testTypeProxy and the Class2 inheritance case depend on.
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		// Nothing runs until this call; the dependencies added above must already be in place at
		// this point.
		taskmanager.startAllKnownTasks();

		// Both collections are effectively final so that the anonymous visitor below can add to
		// them.
		final Collection<OKTaskResult> okResult = new ArrayList<>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

		// Returns one result per task that ran. After this call the executor is not used again.
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

		// Double dispatch through accept sorts each result into the OK or failure bucket without
		// instanceof checks. There are exactly two visitor callbacks, so every result lands in one
		// of the two collections.
		for (final TaskResult current : results) {
			current.accept(new TaskResultVisitor() {

				@Override
				public void handleOkTaskResult(final OKTaskResult result) {
					okResult.add(result);
				}

				@Override
				public void handleExceptionalTaskResult(final ExceptionalTaskResult result) {
					failResult.add(result);
				}
			});
		}

		// Ergebnis überprüfen
		Assert.assertEquals(4, okResult.size());
		// Four OK results match the four tasks created above. Zero failures means none of the
		// tasks, including the cyclic inheritance check, raised an exception for this input.
		Assert.assertEquals(0, failResult.size());

		// The tasks work on this model in place, so the returned object already carries the
		// computed prototypes that the tests inspect.
		return model;
	}

	@Test
	public void testTwoListsOfTheSameProduct() throws Exception {
		// One class with two attributes, each a list of a product with the same fields name:String
		// and count:Integer. The AST keeps them as separate list and product nodes that must end
		// up sharing prototypes.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute:(name:String,count:Integer)*; Attribute2:(name:String,count:Integer)*;};];");
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		// Together with the check above, this confirms that base types are fixed points: their
		// prototype is the very same instance. The same two checks open every test.
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// The input declares a single group with a single element, so the first element of the
		// first group is the class under test; the cast fails if the parser produced anything
		// other than a ClassType.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		// Classes are their own prototype rather than being merged with structurally similar
		// classes.
		Assert.assertTrue(cls.getPrototype() == cls);

		// Attribute iteration is expected in declaration order, so attribute_1 is Attribute and
		// attribute_2 is Attribute2.
		final Iterator<Attribute> iterator = cls.getAttributes().iterator();
		final Attribute attribute_1 = iterator.next();
		final Attribute attribute_2 = iterator.next();
		// The two ListType nodes are distinct instances, yet their prototypes must be non-null and
		// identical (==). Equal structure alone is not enough here.
		Assert.assertTrue(
				((ListType) attribute_1.getAttrType()).getPrototype() != null
						&& ((ListType) attribute_1.getAttrType()).getPrototype() == ((ListType) attribute_2
								.getAttrType()).getPrototype());
		// The same sharing rule holds one level deeper, for the product types inside the two
		// lists.
		Assert.assertTrue(
				((ProductType) ((ListType) attribute_1.getAttrType()).getOf()).getPrototype() != null
						&& ((ProductType) ((ListType) attribute_1.getAttrType()).getOf()).getPrototype() == ((ProductType) ((ListType) attribute_2
								.getAttrType()).getOf()).getPrototype());
		// productPrototype is the shared canonical product, and productOrig is the node as parsed
		// for the first attribute.
		final ProductType productPrototype = ((ProductType) ((ListType) attribute_1.getAttrType()).getOf())
				.getPrototype();
		final ProductType productOrig = (ProductType) ((ListType) attribute_1.getAttrType()).getOf();
		Iterator<ProductElementType> iteratorPrototyp = productPrototype.getElements().iterator();
		// The prototype stores its elements in the order produced by sortElements on the original.
		// Each pair is compared with equals, not ==, because prototype elements need not be the
		// same objects as the parsed ones.
		for (ProductElementType current : productOrig.sortElements()) {
			Assert.assertTrue(current.equals(iteratorPrototyp.next()));
		}
		// The second product's sorted elements must match the same prototype list too, which shows
		// that both declarations were mapped to one canonical element order.
		final ProductType product_2 = (ProductType) ((ListType) attribute_2.getAttrType()).getOf();
		iteratorPrototyp = productPrototype.getElements().iterator();
		for (ProductElementType current : product_2.sortElements()) {
			Assert.assertTrue(current.equals(iteratorPrototyp.next()));
		}

		// ABSTRAKTE PROTOTYPEN (Produkte)
		Assert.assertTrue(productOrig.getAbstractPrototype() != null);
		// The abstract prototype is set on the parsed products and on their shared prototype
		// alike.
		Assert.assertTrue(product_2.getAbstractPrototype() != null);
		Assert.assertTrue(productPrototype.getAbstractPrototype() != null);

		// Both parsed products and the prototype resolve to one abstract prototype instance.
		Assert.assertTrue(productOrig.getAbstractPrototype() == product_2.getAbstractPrototype());
		Assert.assertTrue(productPrototype.getAbstractPrototype() == productOrig.getAbstractPrototype());
		// The abstract prototype is a fixed point under both getAbstractPrototype and
		// getPrototype, so following either link from it never leads anywhere else.
		Assert.assertTrue(
				productPrototype.getAbstractPrototype() == productPrototype.getAbstractPrototype().getAbstractPrototype());
		Assert.assertTrue(
				productPrototype.getAbstractPrototype() == productPrototype.getAbstractPrototype().getPrototype());
	}

	@Test
	public void testAnything()
			throws Exception {
		// Anything never appears in this input; the test shows that its prototype is computed even
		// when no attribute refers to it.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute:String;};];");
		// Every test obtains its model through getModel, so a parse error or failed task stops the
		// test here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// ANYTHING muss einen PROTOTYPEN haben weil es bei der Standardisierung ein bestandteil eines Typen wird
		Assert.assertTrue(model.getAnything().getPrototype() != null);
	}

	@Test
	public void testAnything2()
			throws Exception {
		// A sum that mixes Anything with String, used to check how Anything absorbs its members.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute:{Anything,String};};];");
		// The model comes back from getModel with prototypes filled in by PrototypesTask.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// ANYTHING muss einen PROTOTYPEN haben weil es bei der Standardisierung ein bestandteil eines Typen wird
		Assert.assertTrue(model.getAnything().getPrototype() != null);

		// The first element of the only group is the declared class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		final Attribute attribute_1 = attributes.next();
		// A brace list in attribute position parses to a SumType, even when one of its members is
		// Anything.
		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);

		// Summentyp von allem
		final SumType sum = (SumType) attribute_1.getAttrType();
		// The sum's prototype is not left null.
		Assert.assertTrue(sum.getPrototype() != null);
		// {Anything, String} gets the same prototype instance as Anything itself, so adding String
		// to Anything yields nothing new.
		Assert.assertTrue(model.getAnything().getPrototype() == sum.getPrototype());
	}

	@Test
	public void testAnything3()
			throws Exception {
		// Anything used directly as an attribute type; only the existence of its prototype is
		// checked.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute:Anything;};];");
		// The same pipeline runs here as in every other test.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// ANYTHING muss einen PROTOTYPEN haben weil es bei der Standardisierung ein bestandteil eines Typen wird
		Assert.assertTrue(model.getAnything().getPrototype() != null);
	}

	@Test
	public void testTwoEqualMapsAndOneOtherType() throws Exception {
		// Two maps with identical key and value types are separated by an unrelated product, so
		// the test checks that sharing is not limited to neighbouring attributes.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:[Integer->String]; Attribute2:(name:String, count:Integer); Attribute3:[Integer->String];};];");
		// The model is fully walked before any assertion below.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Single group, single class, as in the other one-class tests.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		// Three attributes in declaration order: a map, a product and a second map.
		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		final Attribute attribute_1 = attributes.next();
		final Attribute attribute_2 = attributes.next();
		final Attribute attribute_3 = attributes.next();

		// Each instanceof check comes before its cast, so an unexpected parse result fails as an
		// assertion rather than as a ClassCastException.
		Assert.assertTrue(attribute_1.getAttrType() instanceof MapType);
		final MapType map1 = (MapType) attribute_1.getAttrType();

		Assert.assertTrue(attribute_2.getAttrType() instanceof ProductType);
		final ProductType product = (ProductType) attribute_2.getAttrType();

		Assert.assertTrue(attribute_3.getAttrType() instanceof MapType);
		// map1 and map3 remain distinct nodes; only their prototypes are compared below.
		final MapType map3 = (MapType) attribute_3.getAttrType();

		// map1 und map3 müssen den gleichen prototypen haben da beide integer und string sind
		Assert.assertTrue(map1.getPrototype() == map3.getPrototype());

		// das produkt muss aber auch prototypen haben
		Assert.assertNotNull(product.getPrototype());
	}

	@Test
	public void testTwoEqualSums()
			throws Exception {
		// The two sums list the same members in opposite order, so sharing a prototype requires
		// member order to be ignored.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{String, Integer}; Attribute2:{Integer, String};};];");
		// The model returned here already has its prototypes computed.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// The class is the only group element.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		// Both attributes are brace lists and must parse to SumType.
		final Attribute attribute_1 = attributes.next();
		final Attribute attribute_2 = attributes.next();

		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);
		final SumType sum1 = (SumType) attribute_1.getAttrType();

		Assert.assertTrue(attribute_2.getAttrType() instanceof SumType);
		final SumType sum2 = (SumType) attribute_2.getAttrType();

		// The order of members does not matter: {String, Integer} and {Integer, String} get one
		// prototype instance.
		Assert.assertTrue(sum1.getPrototype() == sum2.getPrototype());
		// The shared prototype holds its members in sortElements order. List equality compares
		// element by element, so the order must match exactly, not just the set of members.
		final List<Type> sorted = sum1.sortElements();
		Assert.assertEquals(sorted, ((SumType) sum2.getPrototype()).getElements());
	}

	@Test
	public void testSumWithOneElementAtBeginningInteger() throws Exception {
		// A sum with a single base-type member, used to check collapsing.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{Integer};};];");
		// The model is walked in full before the checks below.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// The first element of the only group is the class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		final Attribute attribute_1 = attributes.next();
		// The parser still produces a SumType for {Integer}; the collapse happens only in the
		// prototype.
		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);

		final SumType sum = (SumType) attribute_1.getAttrType();
		// A one-element sum gets its element as prototype, not a new SumType.
		Assert.assertTrue(sum.getPrototype() instanceof BaseType);

		final BaseType integer = (BaseType) sum.getPrototype();
		// The collapsed prototype is the model's own Integer instance, not a copy. The Anything
		// prototype below is cast to SumType, so it must remain a sum.
		Assert.assertTrue(integer == model.getInteger());

		// anything besteht dann aus Integer, Double, String
		Assert.assertEquals(3, ((SumType) model.getAnything().getPrototype()).getElements().size());
	}

	@Test
	public void testSumWithOneElementAtBeginningString()
			throws Exception {
		// Same collapse check as the Integer case, this time with String.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{String};};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();
		// The only attribute of the class.
		final Attribute attribute_1 = attributes.next();

		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);

		final SumType sum = (SumType) attribute_1.getAttrType();
		// As with Integer, the one-element sum collapses to a BaseType prototype.
		Assert.assertTrue(sum.getPrototype() instanceof BaseType);

		final BaseType string = (BaseType) sum.getPrototype();
		// The prototype is the model's own String instance.
		Assert.assertTrue(string == model.getString());

		// anything besteht dann aus Integer, Double, String
		Assert.assertEquals(3, ((SumType) model.getAnything().getPrototype()).getElements().size());
	}

	@Test
	public void testSumWithOneElementAtBeginningOneClass() throws Exception {
		// A one-element sum whose member is the enclosing class itself.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{Class};};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();
		// The only attribute holds the one-element sum.
		final Attribute attribute_1 = attributes.next();

		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);

		final SumType sum = (SumType) attribute_1.getAttrType();
		// The collapse reaches through the class reference: the sum's prototype is the ClassType
		// instance itself.
		Assert.assertTrue(sum.getPrototype() == cls);

		// anything besteht dann aus Integer, Double, Klasse
		Assert.assertEquals(3, ((SumType) model.getAnything().getPrototype()).getElements().size());

	}

	@Test
	public void testSumWithOneElementAtBeginningOneSumWithOneClass() throws Exception {
		// The nesting {{Class}} checks that collapsing is applied repeatedly, not just once.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{{Class}};};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();
		// Only the outer sum node is inspected.
		final Attribute attribute_1 = attributes.next();

		// hier erwarten wir einen SumTyp
		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);
		// Both nested sums are expected to collapse, leaving the class instance as the prototype
		// of the outer one.
		final SumType sum = (SumType) attribute_1.getAttrType();

		// der prototype muss die Klasse sein weil es nur einen klasse gibt
		Assert.assertTrue(sum.getPrototype() == cls);

		// anything besteht dann aus {Integer, Double, {Klasse, {Klasse}}}
		Assert.assertEquals(3, ((SumType) model.getAnything().getPrototype()).getElements().size());
	}

	@Test
	public void testSumWithOneElementAtBeginningOneList()
			throws Exception {
		// A one-element sum containing a list, next to the same list written without braces.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{String*}; Attribute2:String*;};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		final Attribute attribute_1 = attributes.next();
		// attribute2 is the bare String* list.
		final Attribute attribute2 = attributes.next();

		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);
		final SumType sum = (SumType) attribute_1.getAttrType();

		// The sum collapses to a ListType prototype rather than to a SumType.
		Assert.assertTrue(sum.getPrototype() instanceof ListType);
		final ListType list = (ListType) sum.getPrototype();
		// That list prototype is itself canonical: its own prototype is itself.
		Assert.assertTrue(list.getPrototype() == list);

		// The list inside the braces and the bare list share one prototype instance.
		Assert.assertTrue(list == ((ListType) attribute2.getAttrType()).getPrototype());

		// anything besteht dann aus {Integer, Double, {String, {String*}}}
		Assert.assertEquals(4, ((SumType) model.getAnything().getPrototype()).getElements().size());
	}

	@Test
	public void testSumWithOneElementAtBeginningOneProduct()
			throws Exception {
		// A one-element sum containing a product, next to the same product written without braces.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{(name:String,alter:Integer)}; Attribute2:(name:String,alter:Integer);};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		final Attribute attribute_1 = attributes.next();
		// attribute2 is the bare product.
		final Attribute attribute2 = attributes.next();

		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);
		final SumType sum = (SumType) attribute_1.getAttrType();

		// The sum collapses to the product prototype.
		Assert.assertTrue(sum.getPrototype() instanceof ProductType);
		final ProductType product = (ProductType) sum.getPrototype();
		// The prototype is a fixed point, as it is for lists and maps.
		Assert.assertTrue(product.getPrototype() == product);
		// The braced and bare products share one prototype instance.
		Assert.assertTrue(product == ((ProductType) attribute2.getAttrType()).getPrototype());

		// anything besteht dann aus {Integer, Double, {String, {String*}, {(String,Int)}}}
		Assert.assertEquals(5, ((SumType) model.getAnything().getPrototype()).getElements().size());
	}

	@Test
	public void testSumWithOneElementAtBeginningOneMap()
			throws Exception {
		// A one-element sum containing a map, next to the same map written without braces.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{[String->Integer]}; Attribute2:[String->Integer];};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		final Attribute attribute_1 = attributes.next();
		// attribute2 is the bare map.
		final Attribute attribute2 = attributes.next();

		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);
		final SumType sum = (SumType) attribute_1.getAttrType();

		// The sum collapses to a MapType prototype.
		Assert.assertTrue(sum.getPrototype() instanceof MapType);
		final MapType product = (MapType) sum.getPrototype();
		// The map prototype is its own prototype.
		Assert.assertTrue(product.getPrototype() == product);
		// The braced and bare maps share one prototype instance.
		Assert.assertTrue(product == ((MapType) attribute2.getAttrType()).getPrototype());

		// anything besteht dann aus {Integer, Double, {String, {[String->Integer]}}}
		Assert.assertEquals(4, ((SumType) model.getAnything().getPrototype()).getElements().size());
	}

	@Test
	public void testSumWithOneElementAtBeginningOneClassAfterStandardize()
			throws Exception {
		// Class2 is declared with Class+{}, which makes it extend Class with no own members.
		// Class2 is therefore a subtype, and the sum {Class, Class2} is expected to collapse to
		// Class.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{Class,Class2};}; Class2:class=Class+{};];");
		// Subtype data from SubtypesFillTask is in place before PrototypesTask runs, because of
		// the dependency chain set up in getModel.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// The first group element is Class, not Class2, because elements follow declaration order.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();

		final Attribute attribute_1 = attributes.next();
		// The parsed attribute is still a two-member SumType.
		Assert.assertTrue(attribute_1.getAttrType() instanceof SumType);

		final SumType sum = (SumType) attribute_1.getAttrType();

		// Because Class2 is a subtype of Class, the sum's prototype is the Class instance, not a
		// new sum.
		Assert.assertTrue(sum.getPrototype() == cls);

		// anything besteht dann aus {Integer, Double, {Klasse}} -> die Klasse2 mit {} Typ in beiden fällen der gleiche
		// prototype also wiedereine Summe
		Assert.assertEquals(3, ((SumType) model.getAnything().getPrototype()).getElements().size());
	}

	@Test
	public void testMoreEqualTypes()
			throws Exception {
		// Two classes with several pairs that are equal up to member order: {Class1, Integer} and
		// {Integer, Class1}, {Class1, String} and {String, Class1}, and three String* lists spread
		// across both classes.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class1:class={Attribute7:String*;}; Class2:class={Attribute1:{Class1, Integer}; Attribute2:{Class1, String}; Attribute3:String*; Attribute4:String*; Attribute5:{Integer, Class1}; Attribute6:{String, Class1}; };];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Group elements are read in declaration order: Class1 first, then Class2.
		final Iterator<GroupElement> groupElementIterator = model.getGroups().iterator().next().getGroupElements()
				.iterator();

		// Klasse1
		final ClassType class1 = (ClassType) groupElementIterator.next();
		// Both classes are their own prototype.
		Assert.assertTrue(class1.getPrototype() == class1);

		// Klasse2
		final ClassType class2 = (ClassType) groupElementIterator.next();
		// Class2 is checked the same way as Class1.
		Assert.assertTrue(class2.getPrototype() == class2);

		// Klasse1 Attributes
		final Iterator<Attribute> attributesClass1 = class1.getAttributes().iterator();
		// attribute7 is the String* list declared in Class1.
		final ListType attribute7 = (ListType) attributesClass1.next().getAttrType();

		// Klasse2 Attributes
		final Iterator<Attribute> attributesClass2 = class2.getAttributes().iterator();
		// The casts assume declaration order Attribute1 to Attribute6; a different order would
		// fail with ClassCastException before any assertion.
		final SumType attribute1 = (SumType) attributesClass2.next().getAttrType();
		final SumType attribute2 = (SumType) attributesClass2.next().getAttrType();
		final ListType attribute3 = (ListType) attributesClass2.next().getAttrType();
		final ListType attribute4 = (ListType) attributesClass2.next().getAttrType();
		final SumType attribute5 = (SumType) attributesClass2.next().getAttrType();
		final SumType attribute6 = (SumType) attributesClass2.next().getAttrType();

		// typen müssen jetzt den gleichen Prototype haben, dies wird auch von den anderen Test überprüft aber spielt
		// dort keine große rolle
		Assert.assertTrue(attribute1.getPrototype() == attribute5.getPrototype());
		// Sums that mix a class reference with a base type are still matched regardless of member
		// order.
		Assert.assertTrue(attribute2.getPrototype() == attribute6.getPrototype());
		// The two String* lists in Class2 share one prototype.
		Assert.assertTrue(attribute3.getPrototype() == attribute4.getPrototype());
		// Sharing crosses class boundaries: the String* list in Class1 has the same prototype as
		// those in Class2.
		Assert.assertTrue(attribute3.getPrototype() == attribute7.getPrototype());

		// Prüfung der sortierung
		final List<Type> sorted1 = attribute1.sortElements();
		// The shared sum prototypes keep their members in sortElements order.
		Assert.assertEquals(sorted1, ((SumType) attribute1.getPrototype()).getElements());
		final List<Type> sorted2 = attribute2.sortElements();
		// The second pair of sums is checked for the same ordering.
		Assert.assertEquals(sorted2, ((SumType) attribute2.getPrototype()).getElements());
	}

	@Test
	public void testTwoOperationsWithSameParamsAndReturnValue() throws Exception {
		// Each operation is written with [[params->return]] syntax, taking a product of two
		// Strings and returning Integer*; both operations are declared with the same signature.
		final SimpleScannerInput input = new SimpleScannerInput(
				" Group:group=[Class:class={operation1:[[(test1:String, test2:String)->Integer*]]; operation2:[[(test1:String, test2:String)->Integer*]];};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		final Iterator<GroupElement> groupElementIterator = model.getGroups().iterator().next().getGroupElements()
				.iterator();
		// Navigate to the single class.
		final ClassType cls = (ClassType) groupElementIterator.next();
		Assert.assertTrue(cls.getPrototype() == cls);

		// Operations are read in declaration order.
		final Iterator<Operation> operations = cls.getOperations().iterator();

		final Operation operation1 = operations.next();

		final Operation operation2 = operations.next();

		// The parameter products of the two operations are distinct nodes that share one prototype
		// instance.
		Assert.assertTrue(operation1.getParameters().getPrototype() == operation2.getParameters().getPrototype());

		Assert.assertTrue(operation1.getParameters().getPrototype() == operation2.getParameters().getPrototype());
	}

	@Test
	public void testTwoComplexAttributesWithSameType()
			throws Exception {
		// Two identical products. Inside each, the sums differ only in member order and the two
		// maps are equal, so sharing is tested both within one product and across the two.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:(sum1:{String, Integer}, sum2:{Integer, String}, map1:[String*->String*], map2:[String*->String*]); Attribute2:(sum1:{String, Integer}, sum2:{Integer, String}, map1:[String*->String*], map2:[String*->String*]);};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		final Iterator<GroupElement> groupElementIterator = model.getGroups().iterator().next().getGroupElements()
				.iterator();
		// Navigate to the single class.
		final ClassType cls = (ClassType) groupElementIterator.next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();
		final ProductType product1 = (ProductType) attributes.next().getAttrType();
		final ProductType product2 = (ProductType) attributes.next().getAttrType();
		// Whole products with the same nested structure share one prototype.
		Assert.assertTrue(product1.getPrototype() == product2.getPrototype());

		// These are the parsed products, not the prototype. The casts below assume declaration
		// order sum1, sum2, map1, map2, not a sorted order.
		final Iterator<ProductElementType> productElements1 = product1.getElements().iterator();

		final SumType sum11 = (SumType) productElements1.next().getType();
		final SumType sum12 = (SumType) productElements1.next().getType();

		final MapType map11 = (MapType) productElements1.next().getType();
		final MapType map12 = (MapType) productElements1.next().getType();

		// Within one product, order-swapped sums share a prototype, and the two equal maps share
		// one too.
		Assert.assertTrue(sum11.getPrototype() == sum12.getPrototype());
		Assert.assertTrue(map11.getPrototype() == map12.getPrototype());

		final Iterator<ProductElementType> productElements2 = product2.getElements().iterator();

		// The second product is read in the same declaration order.
		final SumType sum21 = (SumType) productElements2.next().getType();
		final SumType sum22 = (SumType) productElements2.next().getType();

		final MapType map21 = (MapType) productElements2.next().getType();
		final MapType map22 = (MapType) productElements2.next().getType();

		// The sums in the second product share a prototype as well.
		Assert.assertTrue(sum21.getPrototype() == sum22.getPrototype());
		Assert.assertTrue(map12.getPrototype() == map22.getPrototype());

		// die 2ten test alle nur jeweils Integer und String
		Assert.assertTrue(sum11.getPrototype() == sum21.getPrototype());
		// Each sum in one product shares its prototype with the matching sum in the other product.
		Assert.assertTrue(sum12.getPrototype() == sum22.getPrototype());

		// The same holds for the maps across the two products.
		Assert.assertTrue(map11.getPrototype() == map21.getPrototype());
		Assert.assertTrue(map12.getPrototype() == map22.getPrototype());
	}

	@Test
	public void testTypeProxy() throws Exception {
		// The class has an attribute whose type is the class itself, so the attribute type is a
		// reference node rather than the class.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:Class;};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> attributes = cls.getAttributes().iterator();
		final Attribute attribute1 = attributes.next();

		// The attribute type stays a TypeProxy after all four tasks have run; it is not replaced
		// by the class.
		Assert.assertTrue(attribute1.getAttrType() instanceof TypeProxy);
		final TypeProxy typeProxy = (TypeProxy) attribute1.getAttrType();
		// The proxy is its own prototype; it is not collapsed into the class it points to.
		Assert.assertTrue(typeProxy.getPrototype() == typeProxy);

		// The proxy resolves to the class instance, which depends on TypeReferencer having run in
		// getModel.
		Assert.assertTrue(HelperUtils.getTargetType(typeProxy) == cls);
	}

	@Test
	public void testProduct()
			throws Exception {
		// Two products with the same field types (String, Integer) but different field names (name
		// and count versus p1 and p2).
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute:(name:String,count:Integer); Attribute2:(p1:String,p2:Integer);};];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> iterator = cls.getAttributes().iterator();
		final Attribute attribute1 = iterator.next();
		// attribute2 is the product with fields p1 and p2.
		final Attribute attribute2 = iterator.next();

		// option für alle typen soll immer einen prototyp haben
		Assert.assertTrue(attribute1.getAttrType().getPrototype() != null);
		// Both attribute types have a prototype.
		Assert.assertTrue(attribute2.getAttrType().getPrototype() != null);

		final ProductType product1 = (ProductType) attribute1.getAttrType();
		// Both casts assume the parser produced product types.
		final ProductType product2 = (ProductType) attribute2.getAttrType();

		// produkte immer auch einen absrakten prototypen
		Assert.assertTrue(product1.getAbstractPrototype() != null);
		// Both products carry an abstract prototype.
		Assert.assertTrue(product2.getAbstractPrototype() != null);

		// element prototyp ist nicht null
		Assert.assertTrue(product1.getPrototype() != null);
		// Both products also carry an ordinary prototype.
		Assert.assertTrue(product2.getPrototype() != null);

		// Produktprototyp hat abstrakten prototypen
		Assert.assertTrue(product1.getAbstractPrototype() == product1.getPrototype().getAbstractPrototype());
		// Each product's abstract prototype is the same as that of its own prototype.
		Assert.assertTrue(product2.getAbstractPrototype() == product2.getPrototype().getAbstractPrototype());

		// The abstract prototype ignores field names: both products resolve to one instance even
		// though their names differ. Only the abstract prototypes are compared across the two
		// here.
		Assert.assertTrue(product1.getAbstractPrototype() == product2.getAbstractPrototype());
	}

	@Test
	public void testProduct2()
			throws Exception {
		// One product on its own, checking that prototype and abstract prototype are set even when
		// nothing else could share them.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute:(p1:String,p2:Integer); };];");
		// The model is fully walked here.
		final Model model = getModel(input);

		// prototypen der INTEGER und STRING sollen über den JUnit test kommen
		Assert.assertTrue(model.getString().getPrototype() == model.getString());
		Assert.assertTrue(model.getInteger().getPrototype() == model.getInteger());

		// Navigate to the single class.
		final ClassType cls = (ClassType) model.getGroups().iterator().next().getGroupElements().iterator().next();
		Assert.assertTrue(cls.getPrototype() == cls);

		final Iterator<Attribute> iterator = cls.getAttributes().iterator();
		// The only attribute, a product with fields p1 and p2.
		final Attribute attribute1 = iterator.next();

		// option für alle typen soll immer einen prototyp haben
		Assert.assertTrue(attribute1.getAttrType().getPrototype() != null);

		// The cast assumes a product type, which the assertion above already required to have a
		// prototype.
		final ProductType product1 = (ProductType) attribute1.getAttrType();

		// produkte immer auch einen absrakten prototypen
		Assert.assertTrue(product1.getAbstractPrototype() != null);

		// element prototyp ist nicht null
		Assert.assertTrue(product1.getPrototype() != null);

		// Produktprototyp hat abstrakten prototypen
		Assert.assertTrue(product1.getAbstractPrototype() == product1.getPrototype().getAbstractPrototype());

	}
}
