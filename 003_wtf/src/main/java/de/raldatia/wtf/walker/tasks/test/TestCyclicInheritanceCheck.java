/*
 * Exercises the cyclic inheritance check end to end. Each test scans a model DSL string into a
 * filtered token stream and parses it into a Model. It then registers a TypeReferencer and a
 * CyclicInheritanceCheck with its own TaskExecutorFixed and makes the check depend on the
 * referencer. After startAllKnownTasks, the results from getResultsAndShutdown are sorted by an
 * anonymous TaskResultVisitor into OK and exceptional collections, whose sizes are asserted. Where
 * a cycle is expected, the single failure must be a CyclicInheritanceException whose start and end
 * positions point at one supertype reference in the input.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicInheritanceException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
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
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * Because it extends TestCase, assertEquals and fail come from that base class, and every method
 * whose name starts with test is run as a test; no executor or model is shared between methods.
 */
public class TestCyclicInheritanceCheck extends TestCase {

	/**
	 * A class naming itself as its supertype is the shortest possible cycle, so the check must
	 * fail while the referencer still finishes OK.
	 */
	@Test
	public void testInheritFromItself() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		// Judging by the inputs in this class, name:class=A+B+{...} declares a class with
		// supertypes A and B followed by a member block, and name:group=[...] nests declarations;
		// here NaturalPerson and CorporateBody only extend Person.
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class=Person+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{operation:[[(Number:Integer) -> String]] abstract;}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		// The token stream is the hand-off between scanner and parser: scan fills it and
		// Parser.create reads from it, so the scan comes first.
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		// Each create call registers its task with taskmanager; the returned references are kept
		// only to wire the dependency below.
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		// The check works on supertypes resolved by the referencer, so the dependency is set
		// before any task starts; testWithoutTypeReferencer shows the outcome when the referencer
		// is absent.
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		// These locals are final so that the anonymous visitor can add to them.
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		// Collects the results of the finished tasks and shuts the executor down; it must follow
		// startAllKnownTasks.
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		// Each result dispatches itself to the matching handler, so OK and exceptional results
		// land in separate collections without instanceof checks.
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		// One OK result and one failure: the referencer resolves the names, and the check rejects
		// the cycle.
		assertEquals(1, okResult.size());
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			CyclicInheritanceException ex = (CyclicInheritanceException)exception;
			// The values follow from the input: "personGroup:group=[" is 19 characters and
			// "Person:class=" 13 more, so the supertype Person starts after 32 characters, giving
			// 32 and 33; the end values are six further, the length of Person.
			assertEquals(Position.create("", 1, 33, 32), ex.getStartPosition());
			assertEquals(Position.create("", 1, 39, 38), ex.getEndPos());
		} else {
			fail();
		}
	}
	
	/**
	 * Person inherits from group2>Person, a different class of the same name in the nested group2.
	 * That class has no supertype, so there is no cycle, and the qualified name must not resolve
	 * to the outer Person itself.
	 */
	@Test
	public void testSameName() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class=group2>Person+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{operation:[[(Number:Integer) -> String]] abstract;}; " +
				"CorporateBody:class=Person+{}; " +
				"group2:group=[" +
				"Person:class={};" +
				"];];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		// Both tasks finish OK, so the same simple name in two groups is not mistaken for
		// self-inheritance.
		assertEquals(2, okResult.size());
		assertEquals(0, failResult.size());
	}
	
	/**
	 * String, a base type rather than a declared class, must be accepted as a supertype without
	 * any failure.
	 */
	@Test
	public void testInheritFromBasetype() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class=String+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		// Both tasks finish OK: inheriting from a base type ends the chain.
		assertEquals(2, okResult.size());
		assertEquals(0, failResult.size());
	}
	
	/**
	 * Person extends NaturalPerson and NaturalPerson extends Person, which forms a cycle of two
	 * classes. CorporateBody also extends Person but is not part of the cycle.
	 */
	@Test
	public void testCyclicInheritanceOverMoreClasses() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class=NaturalPerson+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		// Still only one failure, although two classes take part in the cycle.
		assertEquals(1, okResult.size());
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			CyclicInheritanceException ex = (CyclicInheritanceException)exception;
			// The reported reference is Person inside NaturalPerson's declaration, not
			// NaturalPerson inside Person's. The header is 19 characters, the Person declaration
			// with its trailing space is 52, and "NaturalPerson:class=" is 20, which gives 91 and
			// 92; the end values are six further.
			assertEquals(Position.create("", 1, 92, 91), ex.getStartPosition());
			assertEquals(Position.create("", 1, 98, 97), ex.getEndPos());
		} else {
			fail();
		}
	}

	/**
	 * NaturalPerson2 is a name that no class in the group declares.
	 */
	@Test
	public void testInvalidTypeReference() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class=NaturalPerson2+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		// No task finishes OK and only one failure is reported. NaturalPerson2 is not declared, so
		// that failure is the unresolved type, not a CyclicInheritanceException: NaturalPerson2 is
		// not NaturalPerson, so there is no cycle.
		assertEquals(0, okResult.size());
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			fail();
		}
	}
	
	/**
	 * Registers only the check, with no TypeReferencer, so supertype references are never
	 * resolved. The test passes only if getResultsAndShutdown throws an ExecutionException, so the
	 * check's failure surfaces from the executor rather than as an ExceptionalTaskResult.
	 */
	@Test
	public void testWithoutTypeReferencer() throws InterruptedException, NoValidTokenStreamException{
		// The input has no cycle, since Person has no supertype, so the expected failure can only
		// come from the missing referencer.
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class={name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		// The returned task is not kept; creating it is enough to register it with taskmanager.
		CyclicInheritanceCheck.create(model, taskmanager);
		taskmanager.startAllKnownTasks();
		try{
			taskmanager.getResultsAndShutdown();
		} catch (ExecutionException e){
			return;
		}
		// Reached only when results came back without an exception, which this test treats as
		// wrong.
		fail();
	}
	
	/**
	 * Person lists NaturalPerson first and Objekt second, so the cycle must be found through the
	 * first supertype even though the second one is acyclic.
	 */
	@Test
	public void testCyclicInheritanceOverMoreClassesInFirstSupertype() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		// Objekt has no supertype and is declared first, so it adds 17 characters before Person
		// without taking part in any cycle.
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Objekt:class={}; " +
				"Person:class=NaturalPerson+Objekt+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		assertEquals(1, okResult.size());
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			CyclicInheritanceException ex = (CyclicInheritanceException)exception;
			// The header (19), the Objekt declaration (17) and the Person declaration (59) give
			// 95, and "NaturalPerson:class=" adds 20, which gives 115 and 116. The reported
			// reference is again Person in NaturalPerson's declaration.
			assertEquals(Position.create("", 1, 116, 115), ex.getStartPosition());
			assertEquals(Position.create("", 1, 122, 121), ex.getEndPos());
		} else {
			fail();
		}
	}
	
	/**
	 * The same cycle with the supertypes swapped, so the cycle is now reached through the second
	 * supertype, after the acyclic Objekt.
	 */
	@Test
	public void testCyclicInheritanceOverMoreClassesInSecondSupertype() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		// Objekt+NaturalPerson+ is exactly as long as NaturalPerson+Objekt+, so every later offset
		// matches the previous test.
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Objekt:class={}; " +
				"Person:class=Objekt+NaturalPerson+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		assertEquals(1, okResult.size());
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			CyclicInheritanceException ex = (CyclicInheritanceException)exception;
			// Same values as the previous test: the order of the supertypes does not change which
			// reference is reported.
			assertEquals(Position.create("", 1, 116, 115), ex.getStartPosition());
			assertEquals(Position.create("", 1, 122, 121), ex.getEndPos());
		} else {
			fail();
		}
	}
	
	/**
	 * Objekt extends NaturalPerson, Person extends Objekt, and NaturalPerson extends Person. This
	 * is a cycle of three classes that Person enters only through its supertype's supertype.
	 */
	@Test
	public void testCyclicInheritanceOverMoreClassesBecauseOfTheSupertypeSupertype() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		// Objekt is declared before the class it names, so a supertype may refer forward in the
		// group.
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Objekt:class=NaturalPerson+{}; " +
				"Person:class=Objekt+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		assertEquals(1, okResult.size());
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			CyclicInheritanceException ex = (CyclicInheritanceException)exception;
			// The reference reported here is Objekt in Person's declaration. The header (19),
			// "Objekt:class=NaturalPerson+{}; " (31) and "Person:class=" (13) give 63 and 64, and
			// Objekt's six characters give 69 and 70.
			assertEquals(Position.create("", 1, 64, 63), ex.getStartPosition());
			assertEquals(Position.create("", 1, 70, 69), ex.getEndPos());
		} else {
			fail();
		}
	}
	
	/**
	 * Person extends both NaturalPerson and CorporateBody, and each of those extends Person, so
	 * two cycles run through Person; still only one failure is expected.
	 */
	@Test
	public void testCyclicInheritanceOverMoreClassesInBothSupertypes() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class=NaturalPerson+CorporateBody+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}

				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);
				}
			});
		}
		assertEquals(1, okResult.size());
		// One exceptional result despite two cycles, so the check reports a single exception per
		// run in this case.
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			CyclicInheritanceException ex = (CyclicInheritanceException)exception;
			// The Person declaration is 66 characters: 13 for "Person:class=", 28 for both
			// supertypes with their plus signs, and 25 for the member block and " abstract; ". So
			// 19 + 66 + 20 = 105, which places the reference at Person in NaturalPerson's
			// declaration.
			assertEquals(Position.create("", 1, 106, 105), ex.getStartPosition());
			assertEquals(Position.create("", 1, 112, 111), ex.getEndPos());
		} else {
			fail();
		}
	}

	/**
	 * Naming Objekt twice as a supertype is a duplicate, not a cycle, and must pass the check.
	 */
	@Test
	public void testInheritanceFromTheSameClassTwice() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Objekt:class={}; " +
				"Person:class=Objekt+Objekt+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}

				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);
				}
			});
		}
		// Both OK: visiting Objekt a second time from the same class must not be taken as a cycle.
		assertEquals(2, okResult.size());
		assertEquals(0, failResult.size());
	}
	
	/**
	 * XPerson reaches Person directly and again through NaturalPerson; sharing an ancestor twice
	 * is not a cycle.
	 */
	@Test
	public void testInheritanceFromTwoClassesInTheSameInheritanceStructur() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		// XPerson is declared before Person and NaturalPerson, so resolution must allow references
		// to classes declared later.
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"XPerson:class=Person+NaturalPerson+{}; " +
				"Person:class={name:String;} abstract; " +
				"NaturalPerson:class=Person+{}; " +
				"CorporateBody:class=Person+{};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}

				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);
				}
			});
		}
		// Two OK results confirm that reaching Person by two paths is accepted.
		assertEquals(2, okResult.size());
		assertEquals(0, failResult.size());
	}
	
	/**
	 * Person in personGroup extends group2>Person, which extends NaturalPerson, which extends the
	 * outer Person. The cycle spans both groups, and the name NaturalPerson inside group2 must
	 * resolve to the class in the enclosing group.
	 */
	@Test
	public void testOverGroups() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		// Differs from testSameName only in the nested Person, which now names NaturalPerson
		// instead of having no supertype.
		final SimpleScannerInput input = new SimpleScannerInput(
				"personGroup:group=[" +
				"Person:class=group2>Person+{name:String;} abstract; " +
				"NaturalPerson:class=Person+{operation:[[(Number:Integer) -> String]] abstract;}; " +
				"CorporateBody:class=Person+{}; " +
				"group2:group=[" +
				"Person:class=NaturalPerson+{};" +
				"];];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		// One OK and one failure, as in the cycles inside a single group.
		assertEquals(1, okResult.size());
		assertEquals(1, failResult.size());
		Exception exception = failResult.iterator().next().getError();
		if(exception instanceof CyclicInheritanceException){
			CyclicInheritanceException ex = (CyclicInheritanceException)exception;
			// "group2>Person" has the same 13 characters as "NaturalPerson", so the offsets equal
			// those in testCyclicInheritanceOverMoreClasses, and the reference reported is again
			// Person in NaturalPerson's declaration.
			assertEquals(Position.create("", 1, 92, 91), ex.getStartPosition());
			assertEquals(Position.create("", 1, 98, 97), ex.getEndPos());
		} else {
			fail();
		}
	}

	/**
	 * A diamond: D extends B and C, and both extend A. A is reached twice from D, but nothing
	 * leads back, so no cycle exists.
	 */
	@Test
	public void testDiamondWithOutCyclus() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
		// A is declared last, and C's declaration ends with " ;"; the test checks no positions, so
		// that spacing only needs to scan and parse.
		final SimpleScannerInput input = new SimpleScannerInput(
				"Gruppe:group=[" +
				"D:class=B+C+{}; " +
				"B:class=A+{}; " +
				"C:class=A+{} ;" +
				"A:class={};" +
				"];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		Parser parser = Parser.create(output);
		Model model = parser.parse();
		TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		SimpleWalkerTask referencer = TypeReferencer.create(model,taskmanager);
		SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		cyclicInheritance.addDependency(referencer);
		taskmanager.startAllKnownTasks();
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		for(TaskResult current : results){
			current.accept(new TaskResultVisitor() {
				
				@Override
				public void handleOkTaskResult(OKTaskResult result) {
					okResult.add(result);
					
				}
				
				@Override
				public void handleExceptionalTaskResult(ExceptionalTaskResult result) {
					failResult.add(result);			
				}
			});
		}
		// Two OK results and no failure: the check must not treat the second visit of A as a
		// cycle.
		assertEquals(2, okResult.size());
		assertEquals(0, failResult.size());
	}
	
	
}
