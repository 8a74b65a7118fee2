/*
 * Exercises the dependency-task framework on two levels. The first tests wire DummyTask and
 * DummyGroup objects to a TaskExecutorFixed. They check that addDependency throws
 * CyclicDependencyException for direct, self, transitive and group-mediated cycles, and that a
 * failing task surfaces as ExecutionException while the pool stops taking work. The later tests
 * scan and parse one model string and build walker check tasks over the resulting Model. They then
 * check cycle detection among those tasks and a full run that yields five OK results. In every
 * test that starts tasks, startAllKnownTasks comes only after all edges are added.
 */
package de.raldatia.wtf.common.task.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.GroupDependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.CyclicInheritanceCheck;
import de.raldatia.wtf.walker.tasks.DoubleAttributenameCheck;
import de.raldatia.wtf.walker.tasks.DoubleGroupcomponentCheck;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Assert;
import org.junit.Test;

public class TaskTest {

    @Test
    public void testCycle() throws CyclicDependencyException, InterruptedException{
    	final TaskExecutor taskmanager = TaskExecutorFixed.create();
    	final DependencyTask task1 = new DummyTask(taskmanager, "T1");
    	final DependencyTask task2 = new DummyTask(taskmanager, "T2");

    	// task1 now depends on task2, so the reverse edge would close a two-task cycle and must be
    	// refused.
    	task1.addDependency(task2);
    	try{
    		task2.addDependency(task1);
    		Assert.fail("Must be an exception!");
    	} catch (final CyclicDependencyException e){
    		Assert.assertTrue(true);
    	}
    	taskmanager.startAllKnownTasks();
    }

    @Test
    public void testReflexiveCycle() throws CyclicDependencyException, InterruptedException{
    	final TaskExecutor taskmanager = TaskExecutorFixed.create();
    	final DependencyTask task1 = new DummyTask(taskmanager, "T1");

    	try{
    		// A task listed as its own dependency is the shortest cycle and is refused like a
    		// longer one.
    		task1.addDependency(task1);
    		Assert.fail("Must be an exception!");
    	} catch (final CyclicDependencyException e){
    		Assert.assertTrue(true);
    	}
    	taskmanager.startAllKnownTasks();
    }

    @Test
    public void testCycle3() throws CyclicDependencyException, InterruptedException{
    	final TaskExecutor taskmanager = TaskExecutorFixed.create();
    	final DependencyTask task1 = new DummyTask(taskmanager, "T1");
    	final DependencyTask task2 = new DummyTask(taskmanager, "T2");
    	final DependencyTask task3 = new DummyTask(taskmanager, "T3");

    	// The edges T1→T2, T1→T3 and T2→T3 contain no cycle. Each try below adds an edge pointing
    	// back, and each must fail.
    	task1.addDependency(task2);
    	task1.addDependency(task3);
    	task2.addDependency(task3);
    	try{
    		// T3→T1 closes T1→T3 directly and T1→T2→T3 transitively.
    		task3.addDependency(task1);
    		Assert.fail("Must be an exception!");
    	} catch (final CyclicDependencyException e){
    		Assert.assertTrue(true);
    	}
    	try{
    		// T2→T1 reverses the direct edge T1→T2.
    		task2.addDependency(task1);
    		Assert.fail("Must be an exception!");
    	} catch (final CyclicDependencyException e){
    		Assert.assertTrue(true);
    	}
    	try{
    		// T3→T2 reverses T2→T3, showing that detection does not depend on T1 being involved.
    		task3.addDependency(task2);
    		Assert.fail("Must be an exception!");
    	} catch (final CyclicDependencyException e){
    		Assert.assertTrue(true);
    	}
    	taskmanager.startAllKnownTasks();
    }

    /**
     * A failing task ends the run with its exception, and the pool is shut down all the same.
     */
    @Test
    public void testFailingTaskShutsDown() throws InterruptedException {
    	final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    	// The anonymous task is never stored or submitted, and startAllKnownTasks still has to run
    	// it. Its doWork throws instead of returning a result.
    	new DummyTask(taskmanager, "T1") {
    		@Override
    		public TaskResult doWork() {
    			throw new IllegalStateException("T1 fails");
    		}
    	};
    	taskmanager.startAllKnownTasks();
    	try {
    		// The IllegalStateException from doWork is expected to surface here as
    		// ExecutionException.
    		taskmanager.getResultsAndShutdown();
    		Assert.fail("exception expected");
    	} catch (final ExecutionException e) {
    		Assert.assertTrue(true);
    	}
    	try {
    		// Submitting a new task after the failed collection must be rejected. This shows
    		// getResultsAndShutdown shut the pool down even though it threw.
    		taskmanager.submit(new DummyTask(taskmanager, "T2"));
    		Assert.fail("the pool is shut down");
    	} catch (final RejectedExecutionException e) {
    		Assert.assertTrue(true);
    	}
    }

    @Test
    public void testGroup1() throws CyclicDependencyException, CyclicPartDefinitionException, InterruptedException, ExecutionException{
    	final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    	final DependencyTask task11 = new DummyTask(taskmanager, "T11");
    	final DependencyTask task12 = new DummyTask(taskmanager, "T12");
    	final DependencyTask task21 = new DummyTask(taskmanager, "T21");
    	final DependencyTask task22 = new DummyTask(taskmanager, "T22");
    	final GroupDependencyTask g1 = new DummyGroup(taskmanager, "G1");
    	final GroupDependencyTask g2 = new DummyGroup(taskmanager, "G2");

    	// Each group gets two leaf members, and G2 then depends on G1 as a whole.
    	g1.addMembers(task11, task12);
    	g2.addMembers(task21, task22);
    	g2.addDependency(g1);

    	try{
    		// G1→G2 would reverse the existing edge G2→G1.
    		g1.addDependency(g2);
    		Assert.fail("exception excpected.");
    	} catch (final CyclicDependencyException e) {
    		Assert.assertTrue(true);
    	}

    	try{
    		// T11 is a member of G1, and G2 depends on G1. T11 depending on G2 therefore closes a
    		// cycle through group membership, so members must count as part of their group.
    		task11.addDependency(g2);
    		Assert.fail("exception expected");
        } catch (final CyclicDependencyException e) {
            Assert.assertTrue(true);
        }
    	taskmanager.startAllKnownTasks();
        // Unlike the plain cycle tests, this one waits for every task and shuts the pool down. A
        // failing task would end the test with ExecutionException.
        taskmanager.getResultsAndShutdown();
    }

    @Test
    public void testGroup2() throws CyclicDependencyException, CyclicPartDefinitionException, InterruptedException, ExecutionException{
    	final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

    	final DummyTask task1 = new DummyTask(taskmanager, "T1");
    		// T2 has no reference and no edges. It is only registered, so the run includes an
    		// independent task.
    		new DummyTask(taskmanager, "T2");
    	final GroupDependencyTask g1 = new DummyGroup(taskmanager, "G1");
    	final GroupDependencyTask g2 = new DummyGroup(taskmanager, "G2");
    	final GroupDependencyTask g3 = new DummyGroup(taskmanager, "G3");

    	// T1 belongs to both G1 and G3, and G1 is itself nested in G2, so membership may be shared
    	// and nested.
    	g1.addMembers(task1);
    	g2.addMembers(g1);
    	g3.addMembers(task1);

    	System.out.println("ok---");
    	try{
    		// G2 contains T1 through G1. G2 depending on its own indirect member is a cycle and
    		// must throw.
    		g2.addDependency(task1);
    	    Assert.fail();
    	} catch (final CyclicDependencyException e){
    		Assert.assertTrue(true);
    	}
    	taskmanager.startAllKnownTasks();
        taskmanager.getResultsAndShutdown();
    }


    @Test
    public void testCyclicDependency(){
        // One model input, also used by the next two tests. If parsing fails, the test ends at
        // Assert.fail below.
        final SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class={};group2:group=[class2:class={};group3:group=[class3:class={a:group2>class2;};];];];");
        // With FilteredTokenStream as the scanner's output, the parser receives no whitespace or
        // comment-text tokens.
        final TokenStream output = FilteredTokenStream.create();
        final Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        final Parser parser = Parser.create(output);
        Model model = null;
        try {
            model = parser.parse();
        } catch (final NoValidTokenStreamException e) {
            Assert.fail();
        }

        // The check tasks are created but never started. Only the edges between them are under
        // test.
        final TaskExecutor taskmanager = TaskExecutorFixed.create();
        final SimpleWalkerTask doubleAttributename = DoubleAttributenameCheck.create(model, taskmanager);
        final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);

        Exception ex = null;
        try {
            // The first edge is accepted. The second closes a two-task cycle, so ex is set by that
            // call.
            doubleAttributename.addDependency(doubleGroupcomponent);
            doubleGroupcomponent.addDependency(doubleAttributename);
        } catch (final CyclicDependencyException e) {
            ex = e;
        }

        if(ex == null){
            Assert.fail();
        }
    }

    @Test
    public void testDyclicDependencyTransitive(){
        final SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class={};group2:group=[class2:class={};group3:group=[class3:class={a:group2>class2;};];];];");
        final TokenStream output = FilteredTokenStream.create();
        final Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        final Parser parser = Parser.create(output);
        Model model = null;
        try {
            model = parser.parse();
        } catch (final NoValidTokenStreamException e) {
            Assert.fail();
        }

        final TaskExecutor taskmanager = TaskExecutorFixed.create();
        final SimpleWalkerTask doubleAttributename = DoubleAttributenameCheck.create(model, taskmanager);
        final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);

        Exception ex = null;
        try {
            // The chain doubleAttributename → doubleGroupcomponent → referencer has no cycle, so
            // ex must still be null afterwards.
            doubleAttributename.addDependency(doubleGroupcomponent);
            doubleGroupcomponent.addDependency(referencer);
        } catch (final CyclicDependencyException e) {
            ex = e;
        }

        Assert.assertNull(ex);

        try {
            // This edge closes the chain into a three-task cycle, which can only be found along
            // the transitive path.
            referencer.addDependency(doubleAttributename);
        } catch (final CyclicDependencyException e) {
            ex = e;
        }

        if(ex == null){
            Assert.fail();
        }
    }


    @Test
    public void testParserWithTaskReferencer() throws InterruptedException, ExecutionException, CyclicPartDefinitionException{
    	final SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class={};group2:group=[class2:class={};group3:group=[class3:class={a:group2>class2;};];];];");
        final TokenStream output = FilteredTokenStream.create();
        final Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        final Parser parser = Parser.create(output);
        Model model = null;
        try {
            model = parser.parse();
        } catch (final NoValidTokenStreamException e) {
            Assert.fail();
        }

        final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        final SimpleWalkerTask doubleAttributename = DoubleAttributenameCheck.create(model, taskmanager);
        final SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        final SimpleWalkerTask referencer = TypeReferencer.create(model, taskmanager);
        final SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);

        // The group lets referencer depend on both double checks through a single edge.
        final GroupDependencyTask doubleChecks = GroupDependencyTask.create(taskmanager);
        doubleChecks.addMembers(doubleAttributename,doubleGroupcomponent);
        try {
			// These edges form a chain with no cycle, so neither call may throw. If one does, the
			// trace is printed and the test fails.
			referencer.addDependency(doubleChecks);
            cyclicInheritance.addDependency(referencer);
		} catch (final CyclicDependencyException e) {
		    e.printStackTrace();
		    Assert.fail();
		}

        taskmanager.startAllKnownTasks();
        // Collects every task's result and shuts the pool down. A task that threw would surface as
        // ExecutionException and fail the test.
        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for(final TaskResult current: results){
            // Every result must be OK, so any check reporting a problem on this model fails the
            // test.
            Assert.assertTrue(current instanceof OKTaskResult);
        }
        // Five results means the four walker tasks plus the group task doubleChecks, which was
        // created with the same executor and counts as a task of its own.
        Assert.assertEquals(5, results.size());
    }
}
