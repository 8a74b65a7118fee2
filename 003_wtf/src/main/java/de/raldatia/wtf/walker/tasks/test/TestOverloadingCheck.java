/*
 * Runs the model walker's overloading check end to end. Each test feeds one model text through
 * ModelDslScanner into a FilteredTokenStream, parses it into a Model with Parser, and runs a fixed
 * chain of walker tasks on a TaskExecutorFixed. In every test OverloadingCheck is the last link of
 * that chain: it depends on PrototypesTask, which sits after TypeReferencer,
 * CyclicInheritanceCheck and SubtypesFillTask. A TaskResultVisitor sorts the results into OK and
 * exceptional lists. Clashing operation pairs must yield exactly one InvalidOverloadingException
 * whose start and end values frame the second declaration, while distinguishable pairs must give
 * only OK results.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.common.exception.walker.InvalidOverloadingException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.task.GroupDependencyTask;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.CyclicInheritanceCheck;
import de.raldatia.wtf.walker.tasks.DoubleAttributenameCheck;
import de.raldatia.wtf.walker.tasks.DoubleGroupcomponentCheck;
import de.raldatia.wtf.walker.tasks.OverloadingCheck;
import de.raldatia.wtf.walker.tasks.PrototypesTask;
import de.raldatia.wtf.walker.tasks.SubtypesFillTask;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * Every test repeats the same scan, parse, wire, run and collect sequence, changing only the input
 * text and, in one case, the dependency wiring. A change to the scanner, parser or task API
 * therefore has to be made in each method. The assertEquals and fail calls used throughout come
 * from TestCase.
 */
public class TestOverloadingCheck extends TestCase{

	/**
	 * Two operations with the same name and the identical prototype (parameter:Integer) -> String
	 * in one class must be rejected. The later tests copy this method's structure and differ
	 * mainly in the input string and the expected counts and positions.
	 */
	@Test
	public void testTwoEqualOperations() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]];operation : [[(parameter:Integer) -> String ]];}; ];");
		// The scanner writes its tokens into this stream, and the parser is created over the same
		// object only after scan has been called on it. Swapping those two steps would hand the
		// parser a stream before any scanning took place.
		final TokenStream output = FilteredTokenStream.create();
		// The input declares one group named Group holding the class Klasse. The class body lists
		// its two operation declarations, each ended by a semicolon, and the group closes with
		// "];".
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		// The checked exceptions of the scan, parse and walker steps are not caught anywhere in
		// this method. They are declared on it instead, so any of them ends the test as an error
		// rather than as an assertion failure.
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		// Every walker task is created against the same model and the same executor.
		// prototypesTask is created before cyclicInheritance yet depends on it through
		// subtypesFillTask, so it is the addDependency and addMembers calls below, not the
		// creation order, that decide which must come first.
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		// The group task takes no model. It only bundles the two duplicate checks so that the
		// referencer can depend on both of them through a single object.
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		// No dependency is added to either duplicate check, so together, as members of the group,
		// they form the head of the chain.
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		// Each addDependency call names the task that has to come first, giving the linear order:
		// group, referencer, cyclicInheritance, subtypesFillTask, prototypesTask,
		// overloadingCheck.
		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		// The overloading check is the tail of the chain, so it works on the model only after the
		// prototype step and, transitively, every earlier task has finished. Nothing depends on it
		// in turn.
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		// These lists are created after startAllKnownTasks, but only the loop below fills them, on
		// this thread. Nothing can therefore be added to them before they exist.
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		// The assertions expect eight results in total. That matches the seven walker tasks plus
		// the group task created above.
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		// Each result's accept calls the visitor method that matches its kind. OK and exceptional
		// results therefore land in separate lists without any instanceof tests here.
		for(final TaskResult current : results){
			// The anonymous visitor adds to the okResult and failResult locals of the enclosing
			// method. Locals captured by an anonymous class must be final or effectively final, so
			// both are declared final.
			current.accept(new TaskResultVisitor() {

				@Override
				public void handleOkTaskResult(final OKTaskResult result) {
					// OK results are only counted; their contents are never inspected by these
					// tests.
					okResult.add(result);

				}

				@Override
				public void handleExceptionalTaskResult(final ExceptionalTaskResult result) {
					// Exceptional results are kept, not just counted, so that the single error can
					// be taken out below and its type and positions checked.
					failResult.add(result);

				}
			});
		}

		//assert
		assertEquals(7,okResult.size());
		// Seven OK results plus one failure account for all eight tasks. The one failure must be
		// the overloading check's, as the type test below demands.
		assertEquals(1,failResult.size());
		// iterator().next() is reached only after the size assertion has passed, so the collection
		// holds exactly one element at this point.
		final Exception exception = failResult.iterator().next().getError();
		// An exception of any other type, such as one raised by an earlier task in the chain,
		// takes the else branch and fails the test.
		if(exception instanceof InvalidOverloadingException){
			final InvalidOverloadingException ex = (InvalidOverloadingException) exception;
			
			
			// The expected start is the second declaration, not the first. 27 characters come
			// before the first operation ("Group:group=[" is 13 and "Klasse:class={" is 14), and
			// the first declaration takes 47, so 74 characters precede the second; the paired
			// value 75 is one higher.
			assertEquals(Position.create("", 1, 75, 74), ex.getStartPosition());
			// The end value 121 is 74 plus the 47 characters of the second declaration, including
			// its closing semicolon, so it lands just past that semicolon. 122 is once more one
			// higher.
			assertEquals(Position.create("", 1, 122, 121), ex.getEndPos());

		}else{
			// Reached only when the single failure is not an InvalidOverloadingException.
			fail();
		}
	}

	/**
	 * This is the same clash as the first test, but the parameter type is Klasse, the name of the
	 * enclosing class itself. The type reference must be resolved to the same class in both
	 * declarations for the check to see them as equal.
	 */
	@Test
	public void testTwoEqualOperations2() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Klasse) -> String ]];operation : [[(parameter:Klasse) -> String ]];}; ];");
		// The pipeline from here on matches the first test exactly; only the input text above and
		// the expected positions below differ.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		//assert
		assertEquals(7,okResult.size());
		// As before, one failure and seven OK results out of the eight tasks.
		assertEquals(1,failResult.size());
		final Exception exception = failResult.iterator().next().getError();
		if(exception instanceof InvalidOverloadingException){
			final InvalidOverloadingException ex = (InvalidOverloadingException) exception;


			// Klasse is one character shorter than Integer, so each declaration is 46 characters
			// long. 27 plus 46 gives the 73 characters before the second declaration, with the
			// paired value one higher.
			assertEquals(Position.create("", 1, 74, 73), ex.getStartPosition());
			// 73 plus the second declaration's 46 characters gives 119, again just past its
			// semicolon.
			assertEquals(Position.create("", 1, 120, 119), ex.getEndPos());

		}else{
			fail();
		}
	}

	/**
	 * The parameter type is Klasse2, a class declared later in the same group than the class that
	 * uses it. Both uses must still be found equal, so a forward reference is resolved the same
	 * way in both declarations.
	 */
	@Test
	public void testTwoEqualOperations3() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Klasse2) -> String ]];operation : [[(parameter:Klasse2) -> String ]];}; Klasse2:class={};];");
		// Only the input differs from the first test. The extra "Klasse2:class={};" adds one more
		// class to the group but no operations.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		//assert
		assertEquals(7,okResult.size());
		// The added empty class contributes no failure of its own; the single exceptional result
		// still comes from the overloading check.
		assertEquals(1,failResult.size());
		final Exception exception = failResult.iterator().next().getError();
		if(exception instanceof InvalidOverloadingException){
			final InvalidOverloadingException ex = (InvalidOverloadingException) exception;


			// Klasse2 has the same length as Integer, so the values are the same 74/75 and 121/122
			// as in the first test. The Klasse2 declaration comes after the end value and does not
			// shift it.
			assertEquals(Position.create("", 1, 75, 74), ex.getStartPosition());
			assertEquals(Position.create("", 1, 122, 121), ex.getEndPos());

		}else{
			fail();
		}
	}

	/**
	 * The parameter types are sums written in opposite order, {Integer,String} and
	 * {String,Integer}. The expected failure shows that the check treats two sums as equal
	 * regardless of the order in which their members are listed.
	 */
	@Test
	public void testTwoEqualOperations4Sum() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:{Integer,String}) -> String ]];operation : [[(parameter:{String,Integer}) -> String ]];}; Klasse2:class={};];");
		// The trailing empty Klasse2 plays no part in the clash; it only lengthens the input after
		// both operations.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		//assert
		assertEquals(7,okResult.size());
		// Member order inside the sum changes nothing, so the outcome is the same as for identical
		// parameters: seven OK results and one failure.
		assertEquals(1,failResult.size());
		final Exception exception = failResult.iterator().next().getError();
		if(exception instanceof InvalidOverloadingException){
			final InvalidOverloadingException ex = (InvalidOverloadingException) exception;


			// Both sum literals are 16 characters long, so each declaration is 56. 27 plus 56
			// gives 83 before the second, and 83 plus 56 gives the end value 139; each paired
			// value is one higher.
			assertEquals(Position.create("", 1, 84, 83), ex.getStartPosition());
			assertEquals(Position.create("", 1, 140, 139), ex.getEndPos());

		}else{
			fail();
		}
	}

	/**
	 * Both parameters use the same product type (p1:Integer,p2:String), element names and order
	 * included, so the declarations clash just as plain identical types do.
	 */
	@Test
	public void testTwoEqualOperations5Product() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:(p1:Integer,p2:String)) -> String ]];operation : [[(parameter:(p1:Integer,p2:String)) -> String ]];}; Klasse2:class={};];");
		// As in the sum test, the trailing empty Klasse2 only lengthens the input.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		//assert
		assertEquals(7,okResult.size());
		// One failure, the overloading error, next to seven OK results.
		assertEquals(1,failResult.size());
		final Exception exception = failResult.iterator().next().getError();
		if(exception instanceof InvalidOverloadingException){
			final InvalidOverloadingException ex = (InvalidOverloadingException) exception;


			// The product literal is 22 characters, giving 62-character declarations. 27 plus 62
			// is 89 before the second declaration, and 89 plus 62 is the end value 151.
			assertEquals(Position.create("", 1, 90, 89), ex.getStartPosition());
			assertEquals(Position.create("", 1, 152, 151), ex.getEndPos());

		}else{
			fail();
		}
	}

	/**
	 * Two operations with an empty parameter list and the same result type must clash too. An
	 * empty list is compared like any other, and two empty lists count as equal.
	 */
	@Test
	public void testTwoEqualOperationsWithNoParameter() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[() -> String ]];operation : [[() -> String ]];}; ];");
		// The input has no parameter names at all, so the duplicate attribute check has nothing to
		// compare inside the operations.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		//assert
		assertEquals(7,okResult.size());
		// Expected: seven OK results and the single overloading failure.
		assertEquals(1,failResult.size());
		final Exception exception = failResult.iterator().next().getError();
		if(exception instanceof InvalidOverloadingException){
			final InvalidOverloadingException ex = (InvalidOverloadingException) exception;


			// Without parameters each declaration is 30 characters long. The second therefore
			// starts after 27 plus 30, that is 57 characters, with the paired value 58.
			assertEquals(Position.create("", 1, 58, 57), ex.getStartPosition());
			// 57 plus 30 gives the end value 87, just past the second declaration's semicolon.
			assertEquals(Position.create("", 1, 88, 87), ex.getEndPos());

		}else{
			fail();
		}
	}
	/**
	 * The same parameter names appear in both declarations, but Integer and String swap places
	 * between param1 and param2. The expected success shows that the order of parameter types
	 * matters here, unlike the order of members inside a sum.
	 */
	@Test
	public void testTwoEqualOperationsButDifferentTypeSort() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(param1:Integer,param2:String) -> String ]];operation : [[(param1:String,param2:Integer) -> String ]];}; ];");
		// Parameter names repeat across the two operations, but the duplicate checks are expected
		// not to object to that, since no failure at all is allowed below.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// With no failure, all eight tasks, the overloading check included, must report OK.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * The two products differ only in their element names, p1/p2 against p001/p002, with the same
	 * element types in the same order. They are expected to count as different parameter types, so
	 * element names take part in the comparison of products.
	 */
	@Test
	public void testTwoDifferentProductsAsParamDifferentInProductElementNames()
													throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(param:(p1:Integer,p2:String)) -> String ]];operation : [[(param:(p001:Integer,p002:String)) -> String ]];}; ];");
		// Compare this with the product test above, where identical element names made the same
		// declarations clash.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// Eight OK results and an empty failure list mean the overloading check accepted the pair.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * The three-parameter variant of the swapped-types case: param1 and param2 exchange Integer
	 * and String while param3 stays Integer. A single differing position is enough for the pair to
	 * pass. The space after the first comma in the first list is skipped by the scanner, since the
	 * test expects a clean run.
	 */
	@Test
	public void testTwoEqualOperationsButDifferentTypeSort2() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(param1:Integer,param2:String, param3:Integer) -> String ]];operation : [[(param1:String,param2:Integer,param3:Integer) -> String ]];}; ];");
		// Only the input text differs from the two-parameter variant.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must succeed.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * The simplest valid overload: the only parameter is Integer in one operation and String in
	 * the other, with equal names and result types.
	 */
	@Test
	public void testTwoOperationWithCorrectOverloading() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]];operation : [[(parameter:String) -> String ]];}; ];");
		// Pipeline identical to the failing tests; only the expectation below changes.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// No InvalidOverloadingException may be produced, so every task reports OK.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * Two parameters where only the first differs in type (Integer against String) while the
	 * second is String in both. One differing position makes the prototypes distinct.
	 */
	@Test
	public void testTwoOperationWithCorrectOverloading2() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer,parameter2:String) -> String ]];operation : [[(parameter:String,parameter2:String) -> String ]];}; ];");
		// Same pipeline as the other tests.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must report OK.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * The second operation repeats the first one's two parameters and adds a third. Parameter
	 * lists of different lengths never clash even when they share a prefix.
	 */
	@Test
	public void testTwoOperationWithCorrectOverloadingDifferentParameterCount() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer,parameter2:String) -> String ]];operation : [[(parameter:Integer,parameter2:String,parameter3:Integer) -> String ]];}; ];");
		// Same pipeline as the other tests.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must report OK.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * Three overloads of one name, with parameter types (Integer,String), (String,String) and
	 * (Integer,Integer). Each of the three pairs differs in at least one position, so none of them
	 * may be reported.
	 */
	@Test
	public void testThreeOperationWithCorrectOverloading() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer,parameter2:String) -> String ]];operation : [[(parameter:String,parameter2:String) -> String ]];operation : [[(parameter:Integer,parameter2:Integer) -> String ]];}; ];");
		// Same pipeline; the check now has more than two operations of one name to compare.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must report OK, so none of the three pairs was taken for a clash.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * The prototypes are identical but the names differ, operation against operation2. They are
	 * not overloads of each other, so the check must not compare them as such.
	 */
	@Test
	public void testTwoDifferentOperationNames() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]];operation2 : [[(parameter:Integer) -> String ]];}; ];");
		// Same pipeline as the other tests.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must report OK.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * The sum {A,B,C} lists A together with B and C, which are both declared as A+{}. The expected
	 * failure shows that such a sum counts as the same parameter type as {A}. Unlike the other
	 * tests, this one wires the tasks without a GroupDependencyTask.
	 */
	@Test
	public void testNormallyEqualSumIfStandardized() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:{A}) -> String ]];operation : [[(parameter:{A,B,C}) -> String ]];}; A:class={};B:class=A+{};C:class=A+{};];");
		// The three classes A, B and C are declared after Klasse in the same group, and B and C
		// each use the A+{} form.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		// Only seven tasks are created in this test, since no group task is built.
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);

		// The referencer now waits for the group component check alone instead of for a group of
		// both duplicate checks.
		referencer.addDependency(doubleGroupcomponent);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		// Here the attribute name check is a side branch after cyclicInheritance. Nothing is made
		// to depend on it, so the overloading check does not wait for it.
		doubleAttributenameCheck.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		// The main chain from referencer to overloadingCheck keeps the same order as in the other
		// tests.
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		//assert
		assertEquals(6,okResult.size());
		// With seven tasks in this test, six OK results plus the one failure account for all of
		// them.
		assertEquals(1,failResult.size());
		final Exception exception = failResult.iterator().next().getError();
		if(exception instanceof InvalidOverloadingException){
			final InvalidOverloadingException ex = (InvalidOverloadingException) exception;

			// The {A} declaration is 43 characters long, so 70 characters precede the second
			// declaration, with the paired value 71.
			assertEquals(Position.create("", 1, 71, 70), ex.getStartPosition());
			// The {A,B,C} declaration is 47 characters long, and 70 plus 47 gives the end value
			// 117.
			assertEquals(Position.create("", 1, 118, 117), ex.getEndPos());

		}else{
			fail();
		}
	}

	/**
	 * Klasse and Klasse2 each declare one operation with the same name and prototype. The test
	 * expects this to be accepted, so identical prototypes in separate classes of one group are
	 * not reported.
	 */
	@Test
	public void testTwoEqualOperationsinDifferentClasses() throws InterruptedException, ExecutionException, NoValidTokenStreamException,
													CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]];}; Klasse2:class={operation : [[(parameter:Integer) -> String ]];};];");
		// Same pipeline; each class body here holds a single declaration.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must report OK.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * Two top-level groups each contain a class named Klasse with the same operation. The whole
	 * chain, the group component check included, is expected to accept this.
	 */
	@Test
	public void testTwoEqualKlassesWithEqualOperationInDifferentGroups() throws InterruptedException, ExecutionException, NoValidTokenStreamException,
													CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]];};];Group2:group=[ Klasse:class={operation : [[(parameter:Integer) -> String ]];};];");
		// The input has two top-level group declarations in a row, Group and Group2, each closed
		// by its own "];".
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must report OK, so same-named classes in separate groups raise no error.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

	/**
	 * Group contains both its own Klasse and a nested Group2 that declares another Klasse. The
	 * outer Klasse's two operations take Klasse and Group2>Klasse as parameter types, and the test
	 * expects them to be told apart, making the pair a valid overload.
	 */
	@Test
	public void testTwoOperationsWithDifferentTypeOfTwoGroups() throws InterruptedException, ExecutionException, NoValidTokenStreamException,
													CyclicDependencyException, CyclicPartDefinitionException{

		// Given
		//Scan and parse
		final SimpleScannerInput input = new SimpleScannerInput("Group:group=[Klasse:class={operation : [[(parameter:Klasse) -> String ]];operation : [[(parameter: Group2>Klasse) -> String ]];}; Group2:group=[ Klasse:class={operation : [[(parameter:Klasse) -> String ]];};];];");
		// The nested Klasse's single operation uses the bare name Klasse. Since nothing is
		// reported, it sits in another class and is not compared with the outer two.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = null;

		model = parser.parse();

		//When
		// Walker
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		final SimpleWalkerTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask prototypesTask = PrototypesTask.create(model, taskmanager);
		final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		final SimpleWalkerTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
		final SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		doubleChecks.addMembers(doubleGroupcomponent,doubleAttributenameCheck);

		referencer.addDependency(doubleChecks);
		cyclicInheritance.addDependency(referencer);
		subtypesFillTask.addDependency(cyclicInheritance);
		prototypesTask.addDependency(subtypesFillTask);
		// The chain is the same as in the other tests.
		overloadingCheck.addDependency(prototypesTask);

		//Then

		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();

		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(final TaskResult current : results){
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

		// All eight tasks must report OK, so the path Group2>Klasse is resolved to a type distinct
		// from the outer Klasse.
		assertEquals(8,okResult.size());
		assertEquals(0,failResult.size());
	}

}
