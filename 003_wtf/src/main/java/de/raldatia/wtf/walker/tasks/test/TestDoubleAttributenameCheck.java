/*
 * Runs the model-checking pipeline end to end on small model-DSL sources and counts how many tasks
 * succeed or fail, with the duplicate-attribute check as the focus. Each test scans a source
 * string with ModelDslScanner into a FilteredTokenStream, parses that stream into a Model, then
 * registers six tasks on a new TaskExecutorFixed. The dependencies put the group-component check
 * first, then the type referencer, then the two inheritance checks, and finally, behind the group
 * that holds those two, DoubleAttributenameCheck. After startAllKnownTasks the results are sorted
 * into OK and exceptional lists by a TaskResultVisitor, and the sizes of both lists are asserted.
 * Only testDoubleAttributename3, which declares one name twice in one class, expects a failure,
 * and that failure must carry a DoubleAttributenameException.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.common.exception.walker.DoubleAttributenameException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.task.GroupDependencyTask;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.BaseTypeInheritanceCheck;
import de.raldatia.wtf.walker.tasks.CyclicInheritanceCheck;
import de.raldatia.wtf.walker.tasks.DoubleAttributenameCheck;
import de.raldatia.wtf.walker.tasks.DoubleGroupcomponentCheck;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import junit.framework.TestCase;

import org.junit.Test;

public class TestDoubleAttributenameCheck extends TestCase {

    /**
     * Two attributes whose names share a prefix, attribute and attributeLong, sit in one class.
     * They must not count as duplicates, so all six tasks are expected to finish OK.
     */
    @Test
    public void testDoubleAttributename1() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // The source holds one group, group1, with one class, class1, declaring two Integer
        // attributes.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class={attribute: Integer;attributeLong: Integer;};];");

        // This one stream object is the scanner's output and then the parser's input. scan returns
        // before Parser.create is called on it.
        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        // Checked exceptions such as NoValidTokenStreamException are declared, not caught. If one
        // escapes, the test ends as an error instead of an assertion failure.
        Model model = parser.parse();

        // Each task below is created with this executor, and startAllKnownTasks is the only start
        // call. No task is started on its own.
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        // Takes no model and is used only as a container for members. doubleAttributenameCheck
        // depends on this group instead of on cyclicInheritance and baseTypeInheritanceCheck
        // directly.
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        // Builds the chain: referencer waits for doubleGroupcomponent, and both inheritance checks
        // wait for referencer. Neither inheritance check depends on the other.
        referencer.addDependency(doubleGroupcomponent);
        baseTypeInheritanceCheck.addDependency(referencer);
        cyclicInheritance.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        // The attribute check is the last link and depends only on the group. Dropping this line
        // would leave it with no ordering against the other checks.
        doubleAttributenameCheck.addDependency(inheritanceChecker);


        // Nothing is asserted until every result has been collected below.
        taskmanager.startAllKnownTasks();

        // These lists are filled from inside the anonymous visitor, which is why they are declared
        // final so it can capture them.
        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        // Read only after the start call, and taskmanager is not used again afterwards.
        // InterruptedException and ExecutionException are declared on the method for this stage.
        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
            // accept hands the result to the handler for its kind, OK or exceptional, and each
            // handler only appends to its own list.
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

        // The total of six matches the six tasks created above, the group included. The duplicate
        // case keeps this total as five OK plus one failed.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * The same single class as the first test, but the order is swapped and the longer name,
     * attributelong, is all lower case. Neither the declaration order nor the shared prefix may
     * make the check report a duplicate.
     */
    @Test
    public void testDoubleAttributename2() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // Only the source differs from the first test; the task graph below is wired identically.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class={attributelong: Integer;attribute: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        // Six tasks again, so the expected total at the end stays six.
        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        referencer.addDependency(doubleGroupcomponent);
        baseTypeInheritanceCheck.addDependency(referencer);
        cyclicInheritance.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        doubleAttributenameCheck.addDependency(inheritanceChecker);

        // All six tasks are registered and wired before this call, so each dependency exists
        // before anything runs.
        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        // The lists start empty; a result of neither kind would leave both sizes short of the
        // asserted six.
        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Zero failures means the lowercase attributelong and attribute are kept apart, just as
        // attributeLong and attribute were in the first test.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * attribute is declared twice in class1. This is the only expected failure in the file, and it
     * must come from the duplicate-name rule.
     */
    @Test
    public void testDoubleAttributename3() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // Two identical declarations, "attribute: Integer;" twice, in the same class body.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class={attribute: Integer;attribute: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        referencer.addDependency(doubleGroupcomponent);
        // cyclicInheritance is wired before baseTypeInheritanceCheck here, the reverse of the
        // first two tests. Both still end up with referencer as their dependency.
        cyclicInheritance.addDependency(referencer);
        baseTypeInheritanceCheck.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        // The failure is expected from DoubleAttributenameCheck, which runs only after the
        // inheritance group completes.
        doubleAttributenameCheck.addDependency(inheritanceChecker);

        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        // Collected the same way as in the passing tests, so the counts can be compared directly.
        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Five OK plus one failed keeps the total of six. Which task failed is not checked, only
        // the type of its error below.
        assertEquals(5, okResult.size());
        assertEquals(1, failResult.size());

        // Relies on the assertion above: with an empty list, next() would throw
        // NoSuchElementException instead of giving a readable assertion failure.
        ExceptionalTaskResult exceptionalTaskResult = failResult.iterator().next();

        // Any other error type, such as one from an earlier check, fails the test. instanceof is
        // also false for null, so a missing error fails too.
        if(!(exceptionalTaskResult.getError() instanceof DoubleAttributenameException)) {
            fail();
        }
    }

    /**
     * The same name, attribute, in two different classes of one group. Uniqueness is expected
     * within each class only, so no failure may occur.
     */
    @Test
    public void testDoubleAttributename4() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // class1 and class2 are siblings in group1 with no + list, so no inheritance link joins
        // them.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class={attribute: Integer;};class2:class={attribute: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        // The wiring order matches the third test; the assertions below are those of the passing
        // tests.
        referencer.addDependency(doubleGroupcomponent);
        cyclicInheritance.addDependency(referencer);
        baseTypeInheritanceCheck.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        doubleAttributenameCheck.addDependency(inheritanceChecker);

        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Six OK confirms that the check does not compare attribute names across unrelated
        // classes.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * class1 lists class2 through the + syntax, and both declare attribute. The test still expects
     * six OK results and no failure, so a name repeated across this link is accepted.
     */
    @Test
    public void testDoubleAttributenameInInheritance1() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // The class named in the + list, class2, is defined after class1 in the source. Since no
        // failure is expected, the forward use is resolved.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class=class2+{attribute: Integer;};class2:class={attribute: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        referencer.addDependency(doubleGroupcomponent);
        // baseTypeInheritanceCheck is wired first here, as in the first two tests; either order
        // gives both checks the same dependency.
        baseTypeInheritanceCheck.addDependency(referencer);
        cyclicInheritance.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        doubleAttributenameCheck.addDependency(inheritanceChecker);

        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Every check, the inheritance ones included, is expected to pass for this source.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * class1 lists two classes, class2 and class3, and shares the name attribute with the second
     * one, class3. No failure is expected.
     */
    @Test
    public void testDoubleAttributenameInInheritance2() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // class2 declares attribute2 and class3 declares attribute, so only class3 overlaps with
        // class1's own attribute.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class=class2+class3+{attribute: Integer;};class2:class={attribute2: Integer;}; class3:class={attribute: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        referencer.addDependency(doubleGroupcomponent);
        cyclicInheritance.addDependency(referencer);
        baseTypeInheritanceCheck.addDependency(referencer);

        // Both inheritance checks go into the group, so the attribute check waits for both, even
        // with two listed classes.
        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        doubleAttributenameCheck.addDependency(inheritanceChecker);

        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Six OK results mean the two-class + list passes every check, including
        // BaseTypeInheritanceCheck.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * A baseline: the derived class declares attribute and the class it lists declares attribute2,
     * so no name is shared at all.
     */
    @Test
    public void testDoubleAttributenameInInheritance3() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // The same shape as the first inheritance test but without the shared name, so both tests
        // expect the same counts.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class=class2+{attribute: Integer;};class2:class={attribute2: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        referencer.addDependency(doubleGroupcomponent);
        cyclicInheritance.addDependency(referencer);
        baseTypeInheritanceCheck.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        doubleAttributenameCheck.addDependency(inheritanceChecker);

        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Matches the outcome of the first inheritance test, where the names did match.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * A chain of three: class1 lists class2 and class2 lists class3. attribute appears in class1
     * and in class3, two links apart, and no failure is expected.
     */
    @Test
    public void testDoubleAttributenameInInheritance4() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // class1 and class2 both reach their listed classes only forward in the source: class2 is
        // defined after class1, and class3 after class2.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class=class2+{attribute: Integer;};class2:class=class3+{attribute2: Integer;}; class3:class={attribute: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        referencer.addDependency(doubleGroupcomponent);
        // The chain contains no cycle, so cyclicInheritance is expected to end OK as well.
        cyclicInheritance.addDependency(referencer);
        baseTypeInheritanceCheck.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        doubleAttributenameCheck.addDependency(inheritanceChecker);

        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Six OK results show that neither the chain nor the name two levels away causes a
        // failure.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * class2 and class3 both declare attribute2, and class1 lists both of them, so class1 can see
     * the same name from two classes. This is expected to pass like the other inheritance cases.
     */
    @Test
    public void testDoubleAttributenameInInheritance5() throws InterruptedException, ExecutionException, NoValidTokenStreamException, CyclicDependencyException, CyclicPartDefinitionException {
        // class1's own attribute is distinct from attribute2, so the only repeated name is the one
        // shared by the two listed classes.
        SimpleScannerInput input = new SimpleScannerInput("group1:group=[class1:class=class2+class3+{attribute: Integer;};class2:class={attribute2: Integer;}; class3:class={attribute2: Integer;};];");

        TokenStream output = FilteredTokenStream.create();

        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);

        Parser parser = Parser.create(output);
        Model model = parser.parse();

        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();

        SimpleWalkerTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
        TypeReferencer referencer = TypeReferencer.create(model, taskmanager);
        SimpleWalkerTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
        DoubleAttributenameCheck doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
        GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
        SimpleWalkerTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);

        referencer.addDependency(doubleGroupcomponent);
        cyclicInheritance.addDependency(referencer);
        baseTypeInheritanceCheck.addDependency(referencer);

        inheritanceChecker.addMembers(cyclicInheritance, baseTypeInheritanceCheck);

        // The same final link as every other test, so a failure here would come through the same
        // result handling.
        doubleAttributenameCheck.addDependency(inheritanceChecker);

        taskmanager.startAllKnownTasks();

        final Collection<OKTaskResult> okResult = new ArrayList<>();
        final Collection<ExceptionalTaskResult> failResult = new ArrayList<>();

        final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();

        for (TaskResult current : results) {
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

        // Six OK and no failures; this is the last case, and it confirms that a name shared by two
        // listed classes is not reported.
        assertEquals(6, okResult.size());
        assertEquals(0, failResult.size());
    }
}
