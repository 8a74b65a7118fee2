/*
 * Checks that the product check rejects a parenthesised product in which two or more entries share
 * a name, and accepts the other cases. Every input is a one-line model DSL text defining one
 * class, and every test runs the same pipeline. The text is scanned into a filtered token stream
 * and parsed into a Model. ProductCheck is then registered on a fresh TaskExecutorFixed, the tasks
 * are run, and the results are collected at shutdown. A visitor sorts each TaskResult into an OK
 * list or an exceptional list; in every test the expected counts add up to one. Failing cases must
 * carry an InvalidProductException whose start and end positions are traced from the input text.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.InvalidProductException;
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
import de.raldatia.wtf.walker.tasks.ProductCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import junit.framework.TestCase;

import org.junit.Test;

public class TestProductCheck extends TestCase {

    /**
     * Duplicate name inside an operation's parameter product: both entries are named parameter,
     * with types Integer and String, and exactly one exceptional result is expected.
     */
    @Test
    public void testSameNameTwice()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        // Up to the "{" at offset 26 the text is the same in every test; "operation : [[" follows,
        // so the "(" that opens the product sits at zero-based offset 41. The appended ";" closes
        // the model text after the group's "]".
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={operation : [[(parameter:Integer,parameter:String) -> String ]];};]"
                + ";");
        // The same stream object is filled by the scanner and then read by the parser, so scan has
        // to run before Parser.create is given the stream.
        TokenStream output = FilteredTokenStream.create();
        de.raldatia.wtf.dsl.scanner.common.Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        // The object this returns is not kept, so the check reaches the executor only through the
        // taskmanager argument; that is why this call comes before startAllKnownTasks.
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        // Collects the result of every started task and shuts the executor down, so the executor
        // is not used again afterwards; each test creates its own.
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            // The visitor double-dispatches on the concrete result type; the two lists are
            // declared final because the anonymous class captures them.
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        // The two expected counts add up to one, so the whole model must yield a single result,
        // and that result must be the failure.
        assertEquals(0, okResult.size());
        assertEquals(1, failResult.size());
        Exception exception =
                failResult.iterator().next().getError();
        // Any other error type reaches fail(), so an unrelated exception raised inside the check
        // cannot pass as a detected duplicate.
        if (exception instanceof InvalidProductException) {
            InvalidProductException ex =
                    (InvalidProductException) exception;
            // Offset 41 is the "(" that opens the product. The column, 42, is one more than the
            // offset, which matches a one-based column next to a zero-based offset.
            assertEquals(Position.create("", 1, 42, 41), ex.getStartPosition());
            // The product is "(parameter:Integer," (19 characters) plus "parameter:String)" (17),
            // 36 characters at offsets 41 to 76. The space takes 77, so offset 78 is "->", the
            // first token after the product.
            assertEquals(Position.create("", 1, 79, 78), ex.getEndPos());
        } else {
            fail();
        }
    }

    /**
     * Same duplicate as testSameNameTwice, but inside an attribute's product instead of an
     * operation's parameter list. The shorter prefix and the directly following ";" move both
     * positions.
     */
    @Test
    public void testSameNameTwice2()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={attr : (parameter:Integer,parameter:String);};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        assertEquals(0, okResult.size());
        assertEquals(1, failResult.size());
        Exception exception =
                failResult.iterator().next().getError();
        if (exception instanceof InvalidProductException) {
            InvalidProductException ex =
                    (InvalidProductException) exception;
            // "attr : " follows the "{" at offset 26, which puts the product's "(" at offset 34
            // and column 35.
            assertEquals(Position.create("", 1, 35, 34), ex.getStartPosition());
            // The same 36-character product spans offsets 34 to 69, and ";" follows at 70 with no
            // space. So the end is offset 70, column 71.
            assertEquals(Position.create("", 1, 71, 70), ex.getEndPos());
        } else {
            fail();
        }
    }

    /**
     * All three entries are named parameter. Exactly one exceptional result is still expected, so
     * a third occurrence must not add a second result, and the end position must reach past the
     * last entry.
     */
    @Test
    public void testSameNameThreeTimes()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={operation : [[(parameter:Integer,parameter:String,parameter:String) -> String ]];};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        assertEquals(0, okResult.size());
        assertEquals(1, failResult.size());
        Exception exception =
                failResult.iterator().next().getError();
        if (exception instanceof InvalidProductException) {
            InvalidProductException ex =
                    (InvalidProductException) exception;
            // The prefix matches testSameNameTwice, so the start is again the "(" at offset 41.
            assertEquals(Position.create("", 1, 42, 41), ex.getStartPosition());
            // The product is 19 + 17 + 17 = 53 characters, offsets 41 to 93. The space is at 94
            // and "->", the token after the product, at 95.
            assertEquals(Position.create("", 1, 96, 95), ex.getEndPos());
        } else {
            fail();
        }
    }

    /**
     * Attribute form of the three-entry duplicate. The start matches testSameNameTwice2, and the
     * end moves by the extra 17-character entry.
     */
    @Test
    public void testSameNameThreeTimes2()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={attr : (parameter:Integer,parameter:String,parameter:String);};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        assertEquals(0, okResult.size());
        assertEquals(1, failResult.size());
        Exception exception =
                failResult.iterator().next().getError();
        if (exception instanceof InvalidProductException) {
            InvalidProductException ex =
                    (InvalidProductException) exception;
            // "attr : " again puts the product's "(" at offset 34.
            assertEquals(Position.create("", 1, 35, 34), ex.getStartPosition());
            // The 53-character product covers offsets 34 to 86, and ";" follows directly at 87,
            // giving column 88.
            assertEquals(Position.create("", 1, 88, 87), ex.getEndPos());
        } else {
            fail();
        }
    }

    /**
     * The names parameter1 and parameter2 differ, so the expected outcome is one OK result and no
     * failure.
     */
    @Test
    public void testTwoDifferentNames()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={operation : [[(parameter1:Integer,parameter2:String) -> String ]];};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        // An OK result here shows the check passes on distinct names and does not fail on every
        // product.
        assertEquals(1, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * Runs an operation product with the distinct names parameter1 and parameter2 through a fresh
     * executor, and expects only the OK result.
     */
    @Test
    public void testTwoDifferentNames2()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={operation : [[(parameter1:Integer,parameter2:String) -> String ]];};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        assertEquals(1, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * "parameter" and "Parameter" differ only in the case of their first letter. Expecting an OK
     * result fixes the name comparison as case-sensitive.
     */
    @Test
    public void testCapitalisation()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={operation : [[(parameter:Integer,Parameter:String) -> String ]];};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        // A failure here would mean names that differ only in case were treated as duplicates.
        assertEquals(1, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * The case difference is inside the name ("paraMeter"), so a comparison of only the first
     * letter would not explain the expected pass.
     */
    @Test
    public void testCapitalisation2()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={operation : [[(parameter:Integer,paraMeter:String) -> String ]];};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        assertEquals(1, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * Attribute form of testCapitalisation, where names differing only in their first letter's
     * case must pass in an attribute product too.
     */
    @Test
    public void testCapitalisation3()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={attr : (parameter:Integer,Parameter:String);};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        assertEquals(1, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * Attribute form of testCapitalisation2, with the case difference inside the name.
     */
    @Test
    public void testCapitalisation4()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={attr : (parameter:Integer,paraMeter:String);};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        assertEquals(1, okResult.size());
        assertEquals(0, failResult.size());
    }

    /**
     * The same product text "(parameter:Integer,paraMeter:String)" appears three times, in attr,
     * attr2 and the operation, and within each product the names differ in case.
     */
    @Test
    public void testSameProductTwice()
            throws InterruptedException, ExecutionException,
            NoValidTokenStreamException, CyclicDependencyException {
        // Repeating an entire product across different members is expected to give a single OK
        // result. So the check compares names within one product, not across products of the same
        // class.
        SimpleScannerInput input = new SimpleScannerInput(
                "Group:group=[Klasse:class={attr:(parameter:Integer,paraMeter:String);attr2:(parameter:Integer,paraMeter:String);operation : [[(parameter:Integer,paraMeter:String) -> String ]];};]"
                + ";");
        TokenStream output = FilteredTokenStream.create();
        Scanner scanner = ModelDslScanner.create();
        scanner.scan(input, output);
        Parser parser = Parser.create(output);
        Model model = null;
        model = parser.parse();
        TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
        ProductCheck.create(model, taskmanager);
        taskmanager.startAllKnownTasks();
        final Collection<OKTaskResult> okResult =
                new ArrayList<OKTaskResult>();
        final Collection<ExceptionalTaskResult> failResult =
                new ArrayList<ExceptionalTaskResult>();
        Collection<TaskResult> results =
                taskmanager.getResultsAndShutdown();
        for (TaskResult current : results) {
            current.accept(new TaskResultVisitor() {
                @Override
                public void handleOkTaskResult(OKTaskResult result) {
                    okResult.add(result);
                }

                @Override
                public void handleExceptionalTaskResult(
                        ExceptionalTaskResult result) {
                    failResult.add(result);

                }
            });
        }
        // Only one result is expected even though the class holds three products, matching the
        // other tests, where the whole model yields one result.
        assertEquals(1, okResult.size());
        assertEquals(0, failResult.size());
    }
}
