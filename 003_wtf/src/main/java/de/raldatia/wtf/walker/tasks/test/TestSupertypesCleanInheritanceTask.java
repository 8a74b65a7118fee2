/*
 * Builds type models from small model-DSL sources and checks the supertype sets that remain once
 * the whole walker pipeline has run, ending with SupertypesCleanInheritanceTask. Each test passes
 * a DSL string to getModel. getModel scans and parses it, runs six dependent walker tasks on one
 * TaskExecutorFixed, and asserts that every task finished without an exception. The tests then
 * walk the returned Model through groups, classes, attributes and prototypes. They resolve each
 * stored supertype with HelperUtils.getReferencedType before comparing it. checkSupertypes is the
 * shared order-insensitive comparison, used where a type keeps several supertypes or where product
 * types are matched by equality.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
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
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.CyclicInheritanceCheck;
import de.raldatia.wtf.walker.tasks.PrototypesTask;
import de.raldatia.wtf.walker.tasks.SubtypesFillTask;
import de.raldatia.wtf.walker.tasks.SupertypesCleanInheritanceTask;
import de.raldatia.wtf.walker.tasks.SupertypesFillTask;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Every test first asserts that Anything and its SumType prototype end with no supertypes, so a
 * pipeline change that gives the top type a parent fails every test at the same early point.
 */
public class TestSupertypesCleanInheritanceTask {

	/**
	 * Runs scanner, parser and walker tasks over one input and returns the Model the tasks have
	 * worked on. Checked exceptions from scanning, parsing and task execution propagate to the
	 * test method, which declares throws Exception.
	 */
	private Model getModel(final SimpleScannerInput input)
			throws CyclicDependencyException, InterruptedException,
			ExecutionException, NoValidTokenStreamException {
		// The scanner writes its tokens into this stream, and the parser is then created over the
		// same instance, so scan has to run before Parser.create.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		final Parser parser = Parser.create(output);
		Model model = null;
		model = parser.parse();
		// Requiring an empty parser exception list means any later failure comes from the walker
		// tasks, not from a malformed DSL string.
		Assert.assertEquals(0, parser.getExceptions().size());

		// All six tasks register with this one executor, which later runs them and hands back one
		// result per task.
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final TypeReferencer referencer = TypeReferencer.create(model,
				taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model,
				taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model,
				taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck
				.create(model, taskmanager);
		final SupertypesFillTask supertypesFillTask = SupertypesFillTask
				.create(model, taskmanager);
		// Besides the dependency declared below, the clean task receives the fill task as a
		// constructor argument, so it is wired to the very fill task it runs after.
		final SupertypesCleanInheritanceTask supertypesCleanInheritanceTask = SupertypesCleanInheritanceTask
				.create(model, taskmanager, supertypesFillTask);

		// The dependencies form a single chain: referencer, cyclic inheritance check, subtype
		// fill, prototypes, supertype fill, clean. They are declared before startAllKnownTasks so
		// the executor already knows this order when it starts the tasks.
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		supertypesFillTask.addDependency(prototypesTask);
		supertypesCleanInheritanceTask.addDependency(supertypesFillTask);
		// Starts every task registered with the executor, which here is each of the six created
		// above.
		taskmanager.startAllKnownTasks();

		// The visitor below sorts each result into one of these two lists; both are final so the
		// anonymous class can add to them.
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		// Collects the tasks' results and shuts the executor down before any assertion reads the
		// model.
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for (final TaskResult current : results) {
			// accept calls back the handler that matches the result's kind, which avoids
			// instanceof checks on TaskResult.
			current.accept(new TaskResultVisitor() {

				@Override
				public void handleOkTaskResult(final OKTaskResult result) {
					okResult.add(result);
				}

				@Override
				public void handleExceptionalTaskResult(
						final ExceptionalTaskResult result) {
					failResult.add(result);
				}
			});
		}
		// Six matches the six tasks created above. Adding a task to this pipeline or removing one
		// also means changing this count.
		Assert.assertEquals(6, okResult.size());
		Assert.assertEquals(0, failResult.size());
		return model;
	}

	@Test
	public void testEmptyModel() throws Exception {
		// With an empty group, only the types the Model provides itself (Anything, Integer,
		// String) take part, so this fixes the baseline hierarchy that the other tests build on.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[];");
		final Model model = getModel(input);
		// Anything and its prototype form the top of the hierarchy: neither keeps any supertype
		// after the pipeline.
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		// Integer's prototype keeps exactly one supertype. The stored entry goes through
		// HelperUtils.getReferencedType before it is compared with Anything's prototype.
		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		// String is handled like Integer: with no user sums, its prototype's only parent is
		// Anything's prototype.
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testModelWithoutSum() throws Exception {
		// A class with a single String attribute introduces no sum type, so the built-in types
		// keep the same single supertype as in the empty model.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute:String;};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testNormalContainsInheritance() throws Exception {
		// Class is the only user class here. Attribute1 sums String, Integer and Class; Attribute2
		// sums only String and Integer, a strict subset of the first.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{String,Integer,Class}; Attribute2:{String,Integer};};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		// The first element of the first group is the class declared first in the DSL string; this
		// cast and the ones in later tests rely on that order.
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		// Attributes come back in declaration order, so attr1 is Attribute1 and attr2 is
		// Attribute2.
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();

		// The attribute's own SumType keeps no supertypes; the hierarchy is checked on its
		// prototype instead.
		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		// This is an identity check, not equals. In this model, the sum {String,Integer,Class}
		// resolves to the very prototype object that Anything uses, which is why it has no
		// supertypes either.
		Assert.assertTrue(attr1Type == model.getAnything().getPrototype());
		Assert.assertEquals(0, supertypesAttr1.size());

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		// {String,Integer} gets Anything's prototype as its one supertype, which in this model is
		// also the prototype of the three-element sum.
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr2Iterator.next()));

		// Integer and String each keep only their nearest sum, {String,Integer}, as a supertype.
		// Anything's prototype, which lies above that sum, is not listed again for them.
		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(attr2.getAttrType().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(attr2.getAttrType().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testNormalContainsInheritance2() throws Exception {
		// The only change from the previous test is the added Class2. With it,
		// {String,Integer,Class} gets a prototype of its own that sits under Anything's prototype.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[Class:class={Attribute1:{String,Integer,Class}; Attribute2:{String,Integer};};Class2:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		// The three-element sum now has a real parent: Anything's prototype.
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		// Compared without getReferencedType, so the stored entry itself must equal attr1's
		// prototype, not a reference to it.
		Assert.assertEquals(attr1Type, superTypesAttr2Iterator.next());

		// Integer and String keep {String,Integer} as their nearest sum. This gives the chain
		// Integer, then {String,Integer}, then {String,Integer,Class}, then Anything.
		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(attr2.getAttrType().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(attr2.getAttrType().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testContainsInheritanceOverClassInheritanceAndSumSupertypeIsAnClass()
			throws Exception {
		// B and C both extend A. The sum {B,C} is expected to keep class A as its one supertype,
		// not the sum {String,Integer,A} that also contains A.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{B,C};}; B:class=A+{}; C:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		// Here the first group element is class A, which owns both attributes.
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		// {String,Integer,A} is contained in no other sum, so its single supertype is Anything's
		// prototype.
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		// clss is class A, so this asserts that {B,C} has A as its only supertype.
		Assert.assertEquals(clss,
				HelperUtils.getReferencedType(superTypesAttr2Iterator.next()));

		// Integer and String appear only in {String,Integer,A}, so that sum's prototype is the
		// single supertype of each.
		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testContainsInheritanceOverClassInheritance2() throws Exception {
		// Attribute2 is {String,C}. C extends A, so both members of {String,C} are covered by
		// {String,Integer,A}, and that sum's prototype becomes its direct supertype.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{String,C};}; B:class=A+{}; C:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		// The entry is compared directly, so it must be attr1's prototype object itself rather
		// than a reference.
		Assert.assertEquals(attr1Type, superTypesAttr2Iterator.next());

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		// String now belongs to both sums but keeps only the smaller {String,C}, which itself lies
		// below {String,Integer,A}. Integer, found only in the larger sum, keeps that one.
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(attr2.getAttrType().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testNormalContainsInheritance3() throws Exception {
		// B and C do not extend A here, so class inheritance plays no part. Only the subset
		// relations between the four sums decide the result.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{A,B,C}; Attribute2:{A,B}; Attribute3:{B,C}; Attribute4:{A,C};}; B:class={}; C:class={}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();
		final Attribute attr3 = attrIterator.next();
		final Attribute attr4 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		// {A,B,C} contains each of the other three sums, and its own single supertype is
		// Anything's prototype.
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		// {A,B} is a subset of {A,B,C} and of neither other two-element sum, so it keeps attr1's
		// prototype as its only supertype.
		Assert.assertEquals(attr1Type, superTypesAttr2Iterator.next());

		Assert.assertEquals(0, ((SumType) attr3.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr3 = ((SumType) ((SumType) attr3
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr3.size());
		final Iterator<Type> superTypesAttr3Iterator = supertypesAttr3
				.iterator();
		// {B,C} is handled like {A,B}: its one parent is the three-element sum's prototype.
		Assert.assertEquals(attr1Type, superTypesAttr3Iterator.next());

		Assert.assertEquals(0, ((SumType) attr4.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr4 = ((SumType) ((SumType) attr4
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr4.size());
		final Iterator<Type> superTypesAttr4Iterator = supertypesAttr4
				.iterator();
		// {A,C} completes the set; all three pair sums share the same single parent.
		Assert.assertEquals(attr1Type, superTypesAttr4Iterator.next());

		// No sum mentions Integer or String, so both fall straight under Anything's prototype.
		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testSumSupertypeIsAnClass() throws Exception {
		// Same input and expectations as
		// testContainsInheritanceOverClassInheritanceAndSumSupertypeIsAnClass.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{B,C};}; B:class=A+{}; C:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		Assert.assertEquals(clss,
				HelperUtils.getReferencedType(superTypesAttr2Iterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testSumSupertypeIsAnClass2() throws Exception {
		// D is a third subclass of A that is not in {B,C}. The sum still keeps A as its single
		// supertype, so a sum does not need to list every subclass of a class to sit under it.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{B,C};}; B:class=A+{}; C:class=A+{}; D:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		// Even with D added, the supertype of {B,C} resolves to class A.
		Assert.assertEquals(clss,
				HelperUtils.getReferencedType(superTypesAttr2Iterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testSumSupertypeIsAnClass3() throws Exception {
		// Only the sum {B,C} exists. Its supertype is A, and the built-in types, which no sum
		// mentions, stay under Anything.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={ Attribute1:{B,C};}; B:class=A+{}; C:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		// The only attribute's sum resolves to class A, the first group element.
		Assert.assertEquals(clss,
				HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testTransitiveInheritance() throws Exception {
		// Three sums form two separate chains: {String,A} lies under {String,Integer,A}, and {B,C}
		// lies under class A because B and C extend A.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{String,Integer,A}; Attribute2:{String,A}; Attribute3:{B,C};}; B:class=A+{}; C:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final ClassType clss = (ClassType) model.getGroups().iterator().next()
				.getGroupElements().iterator().next();
		final Iterator<Attribute> attrIterator = clss.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();
		final Attribute attr3 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		// Kept as a local because the String check at the end of this test compares against it.
		final Type attr2Type = ((SumType) attr2.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr2 = attr2Type.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		// {String,A} is a subset of {String,Integer,A}, so that sum's prototype is its one parent.
		Assert.assertEquals(attr1Type, superTypesAttr2Iterator.next());

		Assert.assertEquals(0, ((SumType) attr3.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr3 = ((SumType) ((SumType) attr3
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr3.size());
		final Iterator<Type> superTypesAttr3Iterator = supertypesAttr3
				.iterator();
		Assert.assertEquals(clss,
				HelperUtils.getReferencedType(superTypesAttr3Iterator.next()));

		// Integer appears only in {String,Integer,A}. String is in both sums and keeps the smaller
		// {String,A}.
		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(
				attr1Type,
				HelperUtils.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(
				attr2Type,
				HelperUtils.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testEmptySum() throws Exception {
		// Attribute1 is the empty sum {}. Its prototype ends with four supertypes: classes B, C
		// and Class, and the sum {Integer,String}. A and {String,A} are absent, since B and C
		// already lie below them.
		final SimpleScannerInput input = new SimpleScannerInput(
				" Group:group=[A:class={Attribute1:{}; Attribute2:{String,A}; Attribute3:{Integer,String};}; B:class=A+{}; C:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		// The casts rely on the group elements coming back in declaration order: A, B, C, Class.
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();
		final ClassType clssC = (ClassType) iterator.next();
		final ClassType clssClass = (ClassType) iterator.next();

		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();
		final Attribute attr3 = attrIterator.next();

		// Prototypes of the two non-empty sums are fetched first, because the empty sum's expected
		// supertypes and String's supertypes refer to them.
		final Type attr2Type = ((SumType) attr2.getAttrType()).getPrototype();
		final Type attr3Type = ((SumType) attr3.getAttrType()).getPrototype();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		// Four entries are expected. They are compared below as resolved sets, so their iteration
		// order does not matter.
		Assert.assertEquals(4, supertypesAttr1.size());
		final Set<Type> actualSupertypes = new HashSet<Type>();
		for (final Type type : supertypesAttr1) {
			// Each entry is resolved before it goes into the HashSet, so the set comparison uses
			// the types' own equals and hashCode, not those of their references.
			actualSupertypes.add(HelperUtils.getReferencedType(type));
		}
		final Set<Type> expectedSupertypes1 = new HashSet<Type>();
		expectedSupertypes1.add(clssC);
		expectedSupertypes1.add(clssB);
		expectedSupertypes1.add(clssClass);
		expectedSupertypes1.add(attr3Type);
		Assert.assertEquals(expectedSupertypes1, actualSupertypes);

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		// No SumType cast is needed because getSuperTypes is available on Type itself.
		final Collection<Type> supertypesAttr2 = attr2Type.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr2Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr3.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr3 = ((SumType) ((SumType) attr3
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr3.size());
		final Iterator<Type> superTypesAttr3Iterator = supertypesAttr3
				.iterator();
		// {Integer,String} is contained in no other sum, so its parent is Anything's prototype.
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr3Iterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		// Integer appears only in {Integer,String}, so that sum's prototype is its one supertype.
		Assert.assertEquals(attr3Type,
				HelperUtils.getReferencedType(model.getInteger()
						.getPrototype().getSuperTypes().iterator().next()));
		// String lies in both {String,A} and {Integer,String}. Neither contains the other, so both
		// stay as supertypes, and checkSupertypes compares them without regard to order.
		final Collection<Type> expectedSupertypes = new ArrayList<Type>();
		expectedSupertypes.add(attr3Type);
		expectedSupertypes.add(attr2Type);
		checkSupertypes(expectedSupertypes, model.getString().getPrototype()
				.getSuperTypes());
	}

	@Test
	public void testEmptySum2() throws Exception {
		// Same as testEmptySum, except that Attribute2 also lists Anything.
		final SimpleScannerInput input = new SimpleScannerInput(
				" Group:group=[A:class={Attribute1:{}; Attribute2:{String,A,Anything}; Attribute3:{Integer,String};}; B:class=A+{}; C:class=A+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();
		final ClassType clssC = (ClassType) iterator.next();
		final ClassType clssClass = (ClassType) iterator.next();

		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();
		final Attribute attr3 = attrIterator.next();

		final Type attr3Type = ((SumType) attr3.getAttrType()).getPrototype();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		// The empty sum's four supertypes are the same as in testEmptySum; adding Anything to
		// Attribute2 does not change them.
		Assert.assertEquals(4, supertypesAttr1.size());
		final Set<Type> actualSupertypes = new HashSet<Type>();
		for (final Type type : supertypesAttr1) {
			actualSupertypes.add(HelperUtils.getReferencedType(type));
		}
		final Set<Type> expectedSupertypes = new HashSet<Type>();
		expectedSupertypes.add(clssC);
		expectedSupertypes.add(clssB);
		expectedSupertypes.add(clssClass);
		expectedSupertypes.add(attr3Type);
		Assert.assertEquals(expectedSupertypes, actualSupertypes);

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr2 = ((SumType) ((SumType) attr2
				.getAttrType()).getPrototype()).getSuperTypes();
		// A sum that includes Anything ends with no supertypes, like Anything's own prototype.
		Assert.assertEquals(0, supertypesAttr2.size());

		Assert.assertEquals(0, ((SumType) attr3.getAttrType()).getSuperTypes()
				.size());
		final Collection<Type> supertypesAttr3 = ((SumType) ((SumType) attr3
				.getAttrType()).getPrototype()).getSuperTypes();
		Assert.assertEquals(1, supertypesAttr3.size());
		final Iterator<Type> superTypesAttr3Iterator = supertypesAttr3
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(superTypesAttr3Iterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(attr3Type,
				HelperUtils.getReferencedType(model.getInteger()
						.getPrototype().getSuperTypes().iterator().next()));
		// String now keeps only {Integer,String}. Unlike {String,A} in testEmptySum, the sum
		// holding Anything is not among String's supertypes.
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(attr3Type,
				HelperUtils.getReferencedType(model.getString()
						.getPrototype().getSuperTypes().iterator().next()));
	}

	@Test
	public void testTransitiveInheritanceAndSumSupertypeIsClass()
			throws Exception {
		// This is a two-level class chain: C and D extend B, which extends A. The sum {C,D} gets
		// B, their nearest common superclass, not A.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{C,D};}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		// Only A and B are read from the group; C, D and Class are not inspected.
		final ClassType clssB = (ClassType) iterator.next();

		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		// B, not A, is kept: A is reachable from B and is not listed beside it.
		Assert.assertEquals(clssB,
				HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testTransitiveInheritanceAndSumSupertypeIsClass2()
			throws Exception {
		// This is a three-level class tree. {B,C} sits under A. {D,E,F,G}, whose members all
		// extend B or C, sits under the {B,C} sum's prototype rather than under A.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{B,C}; Attribute2:{D,E,F,G};}; B:class=A+{}; C:class=A+{}; D:class=B+{}; E:class=B+{}; F:class=C+{}; G:class=C+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();
		final Attribute attr2 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		// B and C both extend A directly, so {B,C} resolves to class A.
		Assert.assertEquals(clssA,
				HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(0, ((SumType) attr2.getAttrType()).getSuperTypes()
				.size());
		final Type attr2Type = ((SumType) attr2.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr2 = ((SumType) attr2Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr2.size());
		final Iterator<Type> superTypesAttr2Iterator = supertypesAttr2
				.iterator();
		// Compared directly: the stored entry is attr1's prototype object itself.
		Assert.assertEquals(attr1Type, superTypesAttr2Iterator.next());

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testTransitiveInheritanceAndSumSupertypeIsClass3()
			throws Exception {
		// Same input and expectations as testTransitiveInheritanceAndSumSupertypeIsClass.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{C,D};}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();

		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();

		Assert.assertEquals(0, ((SumType) attr1.getAttrType()).getSuperTypes()
				.size());
		final Type attr1Type = ((SumType) attr1.getAttrType()).getPrototype();
		final Collection<Type> supertypesAttr1 = ((SumType) attr1Type)
				.getSuperTypes();
		Assert.assertEquals(1, supertypesAttr1.size());
		final Iterator<Type> superTypesAttr1Iterator = supertypesAttr1
				.iterator();
		Assert.assertEquals(clssB,
				HelperUtils.getReferencedType(superTypesAttr1Iterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testTransitiveInheritance2() throws Exception {
		// There are no attributes; this checks redundant class inheritance. C names both B and A,
		// and D names both C and B. After cleaning, each class keeps only the one parent through
		// which the other named parent is already reachable.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={}; B:class=A+{}; C:class=B+A+{}; D:class=C+B+{}; ];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();
		final ClassType clssC = (ClassType) iterator.next();
		final ClassType clssD = (ClassType) iterator.next();

		// This is checked on the class itself, not on a prototype. A class with no declared parent
		// gets Anything's prototype as its supertype.
		final Collection<Type> supertypesClassA = clssA.getSuperTypes();
		Assert.assertEquals(1, supertypesClassA.size());
		final Iterator<Type> supertypesClassAIterator = supertypesClassA
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(supertypesClassAIterator.next()));

		final Collection<Type> supertypesClassB = clssB.getSuperTypes();
		Assert.assertEquals(1, supertypesClassB.size());
		final Iterator<Type> supertypesClassBIterator = supertypesClassB
				.iterator();
		Assert.assertEquals(clssA,
				HelperUtils.getReferencedType(supertypesClassBIterator.next()));

		// C declared B+A. A remains reachable through B, so only B is kept.
		final Collection<Type> supertypesClassC = clssC.getSuperTypes();
		Assert.assertEquals(1, supertypesClassC.size());
		final Iterator<Type> supertypesClassCIterator = supertypesClassC
				.iterator();
		Assert.assertEquals(clssB,
				HelperUtils.getReferencedType(supertypesClassCIterator.next()));

		// D declared C+B. B remains reachable through C, so only C is kept.
		final Collection<Type> supertypesClassD = clssD.getSuperTypes();
		Assert.assertEquals(1, supertypesClassD.size());
		final Iterator<Type> supertypesClassDIterator = supertypesClassD
				.iterator();
		Assert.assertEquals(clssC,
				HelperUtils.getReferencedType(supertypesClassDIterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testDuplicateInheritance() throws Exception {
		// B lists A twice, and the duplicate collapses to a single supertype entry.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={}; B:class=A+A+{};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();

		final Collection<Type> supertypesClassA = clssA.getSuperTypes();
		Assert.assertEquals(1, supertypesClassA.size());
		final Iterator<Type> supertypesClassAIterator = supertypesClassA
				.iterator();
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(supertypesClassAIterator.next()));

		final Collection<Type> supertypesClassB = clssB.getSuperTypes();
		Assert.assertEquals(1, supertypesClassB.size());
		final Iterator<Type> supertypesClassBIterator = supertypesClassB
				.iterator();
		Assert.assertEquals(clssA,
				HelperUtils.getReferencedType(supertypesClassBIterator.next()));

		Assert.assertEquals(1, model.getInteger().getPrototype()
				.getSuperTypes().size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getInteger().getPrototype()
						.getSuperTypes().iterator().next()));
		Assert.assertEquals(1, model.getString().getPrototype().getSuperTypes()
				.size());
		Assert.assertEquals(model.getAnything().getPrototype(), HelperUtils
				.getReferencedType(model.getString().getPrototype()
						.getSuperTypes().iterator().next()));
	}

	@Test
	public void testProductHierarchie() throws Exception {
		// Attribute1 is a product type with four components. Its prototype is expected to have a
		// single supertype, built by hand below with the same component types in the same order
		// and names p$1 to p$4. checkSupertypes accepts it only if it equals the resolved
		// supertype under ProductType's equals.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:(name:String, alter: Integer, b:B, clss:Class);}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();
		// C and D are skipped so that the fifth element, Class, can be bound to clss.
		iterator.next();
		iterator.next();
		final ClassType clss = (ClassType) iterator.next();

		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();

		// The attribute's own type keeps no supertypes; the product hierarchy is checked on its
		// prototype.
		Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
		final Type attr1Type = attr1.getAttrType().getPrototype();
		final Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();

		Collection<Type> expectedSupertypes = new ArrayList<Type>();
		// The hand-built product takes DummyToken instances for both token arguments of
		// ProductType.create.
		ProductType abstrProductCreated = ProductType.create(
				DummyToken.getInstance(), DummyToken.getInstance());
		// Each component type is a TypeProxy over a ByReferenceState that holds the referenced
		// type and its name.
		ByReferenceState state = ByReferenceState.create(model.getString(),
				model.getString().getTypeName());
		TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$1",
				typeProxy, DummyToken.getInstance()));

		state = ByReferenceState.create(model.getInteger(), model.getInteger()
				.getTypeName());
		typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$2",
				typeProxy, DummyToken.getInstance()));

		// Component b is declared with type B, so the expected component references clssB, not A.
		state = ByReferenceState.create(clssB, clssB.getName());
		typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$3",
				typeProxy, DummyToken.getInstance()));

		// The last component gets its own final state and proxy, built the same way as the three
		// before it.
		final ByReferenceState state2 = ByReferenceState.create(clss,
				clss.getName());
		final TypeProxy typeProxy2 = TypeProxy.create(
				DummyToken.getInstance(), state2);
		abstrProductCreated.addElement(ProductElementType.create("p$4",
				typeProxy2, DummyToken.getInstance()));
		expectedSupertypes.add(abstrProductCreated);

		// The expected list holds exactly one entry, so the prototype must keep exactly one
		// supertype, and that supertype must equal the hand-built product.
		checkSupertypes(expectedSupertypes, supertypesAttr1);

		// Class A, class B, String and Integer (the types themselves, not their prototypes) each
		// end with exactly one supertype.
		Assert.assertEquals(1, clssA.getSuperTypes().size());

		Assert.assertEquals(1, clssB.getSuperTypes().size());
		Assert.assertEquals(1, model.getString().getSuperTypes().size());
		Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
	}

	@Test
	public void testProductHierarchie2() throws Exception {
		// The components are already named p1 to p4. The expected supertype is taken from the
		// product's own getAbstractPrototype accessor instead of being built by hand.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:(p1:String, p2: Integer, p3:B, p4:Class);}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();
		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();

		Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
		final Type attr1Type = attr1.getAttrType().getPrototype();
		final Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();

		Collection<Type> expectedSupertypes = new ArrayList<Type>();
		// The cast requires the attribute's prototype to be a ProductType, whereas for sum
		// attributes it is a SumType.
		expectedSupertypes.add(((ProductType) attr1Type)
				.getAbstractPrototype());

		checkSupertypes(expectedSupertypes, supertypesAttr1);

		Assert.assertEquals(1, clssA.getSuperTypes().size());

		Assert.assertEquals(1, clssB.getSuperTypes().size());
		Assert.assertEquals(1, model.getString().getSuperTypes().size());
		Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
	}

	@Test
	public void testProductHierarchie3() throws Exception {
		// This is a sum of a product and String. The sum's prototype sits directly under
		// Anything's prototype. The product element inside it gets two supertypes: the abstract
		// product and the sum prototype.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{(name:String, alter: Integer, b:B, clss:Class),String};}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();
		iterator.next();
		iterator.next();
		final ClassType clss = (ClassType) iterator.next();
		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();

		Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
		final Type attr1Type = attr1.getAttrType().getPrototype();
		final Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();

		Collection<Type> expectedSupertypes = new ArrayList<Type>();
		expectedSupertypes.add(model.getAnything().getPrototype());

		checkSupertypes(expectedSupertypes, supertypesAttr1);
		// The sum's elements are read from attr1Type, the prototype, not from the attribute's own
		// SumType.
		final SumType sum = (SumType) attr1Type;
		final Iterator<Type> iterator2 = sum.getElements().iterator();
		// The first element is skipped, so the cast relies on the product being the second element
		// the collection yields, although it is written first in the DSL string.
		iterator2.next();
		final ProductType productPrototyp = (ProductType) iterator2.next();
		expectedSupertypes = new ArrayList<Type>();
		ProductType abstrProductCreated = ProductType.create(
				DummyToken.getInstance(), DummyToken.getInstance());
		ByReferenceState state = ByReferenceState.create(model.getString(),
				model.getString().getTypeName());
		TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$1",
				typeProxy, DummyToken.getInstance()));

		state = ByReferenceState.create(model.getInteger(), model.getInteger()
				.getTypeName());
		typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$2",
				typeProxy, DummyToken.getInstance()));

		state = ByReferenceState.create(clssB, clssB.getName());
		typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$3",
				typeProxy, DummyToken.getInstance()));

		final ByReferenceState state2 = ByReferenceState.create(clss,
				clss.getName());
		final TypeProxy typeProxy2 = TypeProxy.create(
				DummyToken.getInstance(), state2);
		abstrProductCreated.addElement(ProductElementType.create("p$4",
				typeProxy2, DummyToken.getInstance()));
		expectedSupertypes.add(abstrProductCreated);
		// The sum prototype itself is the second expected supertype of its product element,
		// alongside the abstract product.
		expectedSupertypes.add(sum);
		checkSupertypes(expectedSupertypes,
				productPrototyp.getSuperTypes());

		// Only class A's supertype count is rechecked here. String's count is one even though
		// String is also an element of the sum.
		Assert.assertEquals(1, clssA.getSuperTypes().size());

		Assert.assertEquals(1, model.getString().getSuperTypes().size());
		Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
	}

	@Test
	public void testProductHierarchie4() throws Exception {
		// The sum holds two products with the same component types in the same order but different
		// component names. Both products are expected to share one abstract product as a
		// supertype.
		SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={Attribute1:{(name:String, alter: Integer, b:B, clss:Class),(p1:String, p2: Integer, p3:B, p4:Class)};}; B:class=A+{}; C:class=B+{}; D:class=B+{}; Class:class={};];");
		final Model model = getModel(input);
		Assert.assertEquals(0, model.getAnything().getSuperTypes().size());
		Assert.assertEquals(0, (((SumType) model.getAnything().getPrototype())
				.getSuperTypes().size()));
		final Iterator<GroupElement> iterator = model.getGroups().iterator()
				.next().getGroupElements().iterator();
		final ClassType clssA = (ClassType) iterator.next();
		final ClassType clssB = (ClassType) iterator.next();
		iterator.next();
		iterator.next();
		final ClassType clss = (ClassType) iterator.next();
		final Iterator<Attribute> attrIterator = clssA.getAttributes()
				.iterator();
		final Attribute attr1 = attrIterator.next();

		Assert.assertEquals(0, attr1.getAttrType().getSuperTypes().size());
		final Type attr1Type = attr1.getAttrType().getPrototype();
		final Collection<Type> supertypesAttr1 = attr1Type.getSuperTypes();

		Collection<Type> expectedSupertypes = new ArrayList<Type>();
		expectedSupertypes.add(model.getAnything().getPrototype());

		checkSupertypes(expectedSupertypes, supertypesAttr1);
		final SumType sum = (SumType) attr1Type;
		final Iterator<Type> iterator2 = sum.getElements().iterator();
		// Both elements are cast to ProductType, so each element of this sum must be a product.
		final ProductType productPrototyp = (ProductType) iterator2.next();
		final ProductType productPrototyp2 = (ProductType) iterator2.next();
		expectedSupertypes = new ArrayList<Type>();
		ProductType abstrProductCreated = ProductType.create(
				DummyToken.getInstance(), DummyToken.getInstance());
		ByReferenceState state = ByReferenceState.create(model.getString(),
				model.getString().getTypeName());
		TypeProxy typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$1",
				typeProxy, DummyToken.getInstance()));

		state = ByReferenceState.create(model.getInteger(), model.getInteger()
				.getTypeName());
		typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$2",
				typeProxy, DummyToken.getInstance()));

		state = ByReferenceState.create(clssB, clssB.getName());
		typeProxy = TypeProxy.create(DummyToken.getInstance(), state);
		abstrProductCreated.addElement(ProductElementType.create("p$3",
				typeProxy, DummyToken.getInstance()));

		final ByReferenceState state2 = ByReferenceState.create(clss,
				clss.getName());
		final TypeProxy typeProxy2 = TypeProxy.create(
				DummyToken.getInstance(), state2);
		abstrProductCreated.addElement(ProductElementType.create("p$4",
				typeProxy2, DummyToken.getInstance()));
		// The first product's supertypes are the abstract product and the sum prototype; the order
		// of this list does not matter to checkSupertypes.
		expectedSupertypes.add(abstrProductCreated);
		expectedSupertypes.add(sum);
		checkSupertypes(expectedSupertypes,
				productPrototyp.getSuperTypes());

		// The same hand-built abstract product serves for the second product, listed in the other
		// order. A fresh list is needed because the previous check emptied the old one.
		expectedSupertypes = new ArrayList<Type>();
		expectedSupertypes.add(sum);
		expectedSupertypes.add(abstrProductCreated);
		checkSupertypes(expectedSupertypes,
				productPrototyp2.getSuperTypes());

		Assert.assertEquals(1, clssA.getSuperTypes().size());
		Assert.assertEquals(1, model.getString().getSuperTypes().size());
		Assert.assertEquals(1, model.getInteger().getSuperTypes().size());
	}

	/**
	 * Asserts that the two collections hold the same types as multisets. Their sizes must match,
	 * and each actual entry, after HelperUtils.getReferencedType resolves it, must remove one
	 * equal element from expectedSupertypes. Example: expected [S, P] and actual entries resolving
	 * to P then S remove P, then S, leaving the list empty. The expected collection is emptied as
	 * a side effect, so callers build a new one for each call.
	 */
	private void checkSupertypes(final Collection<Type> expectedSupertypes,
			final Collection<Type> supertypes) {
		// Without this size check, a shorter actual collection would pass as long as every entry
		// it does have is found among the expected ones.
		Assert.assertEquals(expectedSupertypes.size(), supertypes.size());
		for (final Type type : supertypes) {
			// remove returns false when no equal element is left, so a repeated actual entry fails
			// unless the expected collection lists it the same number of times.
			Assert.assertTrue(expectedSupertypes.remove(HelperUtils
					.getReferencedType(type)));
		}
	}
}
