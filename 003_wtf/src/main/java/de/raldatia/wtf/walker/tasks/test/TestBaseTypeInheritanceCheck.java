/*
 * Checks, through five JUnit cases, which base types a class in the model DSL may extend. Each
 * case scans a one-line model into a filtered token stream and parses it into a Model. It then
 * registers a TypeReferencer and a BaseTypeInheritanceCheck on one TaskExecutorFixed, with the
 * check depending on the referencer. After the tasks are started, the results are gathered at
 * shutdown and a visitor sorts them into ok and exceptional lists, whose sizes are asserted.
 * Extending Integer or String must yield exactly one failure carrying a
 * BaseTypeInheritanceException with its source range; extending Anything, itself or a declared
 * class must yield two ok results.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.BaseTypeInheritanceException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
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
import de.raldatia.wtf.walker.tasks.BaseTypeInheritanceCheck;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import junit.framework.TestCase;

import org.junit.Test;

public class TestBaseTypeInheritanceCheck extends TestCase
{
	
	@Test
	public void testInheritFromInteger() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException
	{
		// Person declares Integer as its base type; in this string the name occupies zero-based
		// indices 32 to 38, which the position assertions below refer to.
		final SimpleScannerInput input = new SimpleScannerInput("personGroup:group=[Person:class=Integer+{};];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		// The parser is handed the stream only after scan has filled it.
		scanner.scan(input, output);
		
		final Parser parser = Parser.create(output);
		
		// The parsed Model is the shared input that both tasks below are created on.
		final Model model = parser.parse();
		
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		
		// Both tasks are created against the same executor, which is what startAllKnownTasks later
		// runs.
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);
		// Declares the referencer as a dependency of the check, giving the executor the order
		// between the two tasks.
		baseTypeInheritanceCheck.addDependency(referencer);
		
		// Starts every task registered with this executor; results are read only after this call.
		taskmanager.startAllKnownTasks();
				
		// Declared final so the anonymous visitor below can add to them.
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		
		// Collects the results and shuts the executor down; the loop then dispatches each result
		// through accept, so it lands in the list matching its kind.
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
        for (final TaskResult current : results) {
            current.accept(new TaskResultVisitor() {

                public void handleOkTaskResult(final OKTaskResult result) {
                    okResult.add(result);
                }

                public void handleExceptionalTaskResult(
                        final ExceptionalTaskResult result) {
                    failResult.add(result);
                }

            });
        }
        
        // Two tasks ran, so one ok and one exceptional result account for both of them.
        assertEquals(1, okResult.size());
        assertEquals(1, failResult.size());
        
        // With exactly one failure, the first element of the iterator is that failure's error.
        final Exception exception = failResult.iterator().next().getError();
        
        // Any other exception type ends the test with fail(), so the failure must be a base type
        // inheritance error and not some other task error.
        if (exception instanceof BaseTypeInheritanceException)
        {
        	final BaseTypeInheritanceException ex = (BaseTypeInheritanceException) exception;
        	
        	assertEquals(Position.create("", 1, 33, 32), ex.getStartPosition());
        	// The end is 39, one past the last character of Integer (32 + 7), which is the plus
        	// sign; 40 again is that value plus one.
        	assertEquals(Position.create("", 1, 40, 39), ex.getEndPos());
        }
        else fail(); 
	}
	
	@Test
	public void testInheritFromString() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException
	{
		// Same pipeline as the Integer case, with String as the base type; String spans indices 32
		// to 37.
		final SimpleScannerInput input = new SimpleScannerInput("personGroup:group=[Person:class=String+{};];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		
		final Parser parser = Parser.create(output);
		
		final Model model = parser.parse();
		
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);
		baseTypeInheritanceCheck.addDependency(referencer);
		
		taskmanager.startAllKnownTasks();
				
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
        for (final TaskResult current : results) {
            current.accept(new TaskResultVisitor() {

                public void handleOkTaskResult(final OKTaskResult result) {
                    okResult.add(result);
                }

                public void handleExceptionalTaskResult(
                        final ExceptionalTaskResult result) {
                    failResult.add(result);
                }

            });
        }
        
        assertEquals(1, okResult.size());
        assertEquals(1, failResult.size());
        
        final Exception exception = failResult.iterator().next().getError();
        
        if (exception instanceof BaseTypeInheritanceException)
        {
        	final BaseTypeInheritanceException ex = (BaseTypeInheritanceException) exception;
        	
        	assertEquals(Position.create("", 1, 33, 32), ex.getStartPosition());
        	// String is one character shorter than Integer, so the end index is 38 (32 + 6) and
        	// the value before it is 39.
        	assertEquals(Position.create("", 1, 39, 38), ex.getEndPos());
        }
        else fail(); 
	}
	
	@Test
	public void testInheritFromAnything() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException
	{
		// Anything is not declared in the group, yet the expected outcome is no failure from
		// either task.
		final SimpleScannerInput input = new SimpleScannerInput("personGroup:group=[Person:class=Anything+{};];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		
		final Parser parser = Parser.create(output);
		
		final Model model = parser.parse();
		
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);
		baseTypeInheritanceCheck.addDependency(referencer);
		
		taskmanager.startAllKnownTasks();
				
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
        for (final TaskResult current : results) {
            current.accept(new TaskResultVisitor() {

                public void handleOkTaskResult(final OKTaskResult result) {
                    okResult.add(result);
                }

                public void handleExceptionalTaskResult(
                        final ExceptionalTaskResult result) {
                    failResult.add(result);
                }

            });
        }
        
        // Both tasks must end ok, so no BaseTypeInheritanceException is raised for this base type.
        assertEquals(2, okResult.size());
        assertEquals(0, failResult.size());
	}
	
	@Test
	public void testInheritFromItself() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException
	{
		// Person names itself as its own base type; the test expects both tasks to pass.
		final SimpleScannerInput input = new SimpleScannerInput("personGroup:group=[Person:class=Person+{};];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		
		final Parser parser = Parser.create(output);
		
		final Model model = parser.parse();
		
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);
		baseTypeInheritanceCheck.addDependency(referencer);
		
		taskmanager.startAllKnownTasks();
				
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
        for (final TaskResult current : results) {
            current.accept(new TaskResultVisitor() {

                public void handleOkTaskResult(final OKTaskResult result) {
                    okResult.add(result);
                }

                public void handleExceptionalTaskResult(
                        final ExceptionalTaskResult result) {
                    failResult.add(result);
                }

            });
        }
        
        assertEquals(2, okResult.size());
        assertEquals(0, failResult.size());
	}
	
	@Test
	public void testInheritFromOtherClass() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException
	{
		// Object here is a class declared in the same group after Person, so the base type refers
		// to a model class that appears later in the text.
		final SimpleScannerInput input = new SimpleScannerInput("personGroup:group=[Person:class=Object+{}; Object:class={};];");
		final TokenStream output = FilteredTokenStream.create();
		final Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);
		
		final Parser parser = Parser.create(output);
		
		final Model model = parser.parse();
		
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		
		final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
		final SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);
		baseTypeInheritanceCheck.addDependency(referencer);
		
		taskmanager.startAllKnownTasks();
				
		final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
		final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
		
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
        for (final TaskResult current : results) {
            current.accept(new TaskResultVisitor() {

                public void handleOkTaskResult(final OKTaskResult result) {
                    okResult.add(result);
                }

                public void handleExceptionalTaskResult(
                        final ExceptionalTaskResult result) {
                    failResult.add(result);
                }

            });
        }
        
        // A base class declared after its subclass is accepted: both tasks end ok.
        assertEquals(2, okResult.size());
        assertEquals(0, failResult.size());
	}
}
