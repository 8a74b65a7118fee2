/*
 * Checks that an operation marked abstract is rejected unless its enclosing class is itself marked
 * abstract. Each test scans a model DSL string with ModelDslScanner into a FilteredTokenStream and
 * parses that stream into a Model. It then registers AbstractOperationsCheck on a fresh
 * TaskExecutorFixed, starts every known task, and sorts the returned results into OK and
 * exceptional lists with a TaskResultVisitor. Every test expects exactly one result in total,
 * whether the model holds one class, two classes or two groups. Failing cases also require an
 * AbstractOperationsException whose start and end positions match the expected values for the
 * reported operation declaration.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.walker.AbstractOperationsException;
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
import de.raldatia.wtf.walker.tasks.AbstractOperationsCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import junit.framework.TestCase;

import org.junit.Test;

public class TestAbstractOperationsCheck extends TestCase {

  /**
   * A non-abstract class with an attribute and one abstract operation must fail. The prefix "name
   * : String; " is 15 characters long, which matches the start here being 15 columns past test 3's
   * start of 28 (43 - 28).
   */
  @Test
  public void testAbstractOperationInNotAbstractClass() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={name : String; operation : [[(parameter:Integer) -> String ]] abstract;}; ];");
    // The same stream object is filled by scan and then passed to Parser.create, so it is what
    // carries the tokens from scanner to parser.
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    // scan writes its tokens into output instead of returning them.
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    // A new executor per test keeps results from other tests out of the counts below.
    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // The returned object is dropped, so the check has effect only through the executor it is
    // given. It is created before startAllKnownTasks so that the executor knows the check when it
    // starts its tasks.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    // Results are read once, after the tasks were started, and the executor is not used again
    // after this call.
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
    for (final TaskResult current : results) {
      // The visitor sends each result to the handler for its concrete kind, so no instanceof test
      // is needed. Both target lists are final locals, which is what lets the anonymous class
      // capture them.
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

    // assert
    assertEquals(0, okResult.size());
    // Together with zero OK results, this fixes the run at exactly one result, and that result is
    // a failure.
    assertEquals(1, failResult.size());
    // By the size assertion above, this is the only failed result; getError returns the exception
    // it carries.
    final Exception exception = failResult.iterator().next().getError();
    // Any other exception type, or a null error, makes instanceof false, so the else branch fails
    // the test.
    if (exception instanceof AbstractOperationsException) {
      final AbstractOperationsException ex = (AbstractOperationsException) exception;
      // Start and end differ by 56 in both numeric arguments (99 - 43 and 98 - 42). That matches
      // the length of "operation : [[(parameter:Integer) -> String ]] abstract;", semicolon
      // included.
      assertEquals(Position.create("", 1, 43, 42), ex.getStartPosition());
      assertEquals(Position.create("", 1, 99, 98), ex.getEndPos());
    }
    else {
      fail();
    }
  }

  /**
   * Two groups hold the same class text. The first class is marked abstract after its brace and
   * the second is not, so only the second group's operation may be reported.
   */
  @Test
  public void testAbstractOperationInNotAbstractClass2() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] abstract;}abstract; ];Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] abstract;}; ];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    // The scanner handles the two groups concatenated in one input string, with no separator
    // beyond the closing "];".
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // A single check registration covers both groups of the model.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
    // Even with two groups, the loop sees one result, as the size assertions below require.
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

    // assert
    assertEquals(0, okResult.size());
    // Exactly one failure, although two classes declare the same abstract operation.
    assertEquals(1, failResult.size());
    final Exception exception = failResult.iterator().next().getError();
    if (exception instanceof AbstractOperationsException) {
      final AbstractOperationsException ex = (AbstractOperationsException) exception;
      // The start lies in the second group. The end is again 56 past the start in both numeric
      // arguments, so the span length matches the test with one group.
      assertEquals(Position.create("", 1, 124, 123), ex.getStartPosition());
      assertEquals(Position.create("", 1, 180, 179), ex.getEndPos());
    }
    else {
      fail();
    }
  }

  /**
   * The failing class comes first and an abstract class follows it in the same group. The reported
   * error must point at the first class, and the abstract second class adds no OK result of its
   * own.
   */
  @Test
  public void testAbstractOperationInNotAbstractClass3() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] abstract;}; Klasse2:class={operation : [[(parameter:Integer) -> String ]] abstract;}abstract;];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // The check walks every class of the group, but the outcome is still one result.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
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

    // assert
    assertEquals(0, okResult.size());
    // One failure and, asserted above, zero OK results. So a single failing class turns the whole
    // model's result into a failure, even though Klasse2 is valid.
    assertEquals(1, failResult.size());
    final Exception exception = failResult.iterator().next().getError();
    if (exception instanceof AbstractOperationsException) {
      final AbstractOperationsException ex = (AbstractOperationsException) exception;
      // These are the same positions that test 6 expects, because both strings share the text up
      // to the end of the first abstract operation.
      assertEquals(Position.create("", 1, 28, 27), ex.getStartPosition());
      assertEquals(Position.create("", 1, 84, 83), ex.getEndPos());
    }
    else {
      fail();
    }
  }

  /**
   * The first class has no abstract operation, since only " ;" follows its type. The second class
   * is not abstract but declares one. The error must skip the valid first class and point into
   * Klasse2.
   */
  @Test
  public void testAbstractOperationInNotAbstractClass4() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] ;}; Klasse2:class={operation : [[(parameter:Integer) -> String ]] abstract;};];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    // The missing "abstract" before ";" is still accepted by the scanner and parser, because the
    // test expects a check result and not a parse failure.
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // The model handed over contains two classes in one group.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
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

    // assert
    assertEquals(0, okResult.size());
    // Only Klasse2 produces a failure, because Klasse declares no abstract operation.
    assertEquals(1, failResult.size());
    final Exception exception = failResult.iterator().next().getError();
    if (exception instanceof AbstractOperationsException) {
      final AbstractOperationsException ex = (AbstractOperationsException) exception;
      // Klasse2's operation begins 66 characters later in the input than the operation in test 3.
      // Those characters are 48 for the concrete declaration, 3 for "}; " and 15 for
      // "Klasse2:class={". The expected start is 66 columns later as well (94 - 28).
      assertEquals(Position.create("", 1, 94, 93), ex.getStartPosition());
      assertEquals(Position.create("", 1, 150, 149), ex.getEndPos());
    }
    else {
      fail();
    }
  }

  /**
   * Within one non-abstract class, a concrete operation is followed by an abstract one. Only the
   * second operation is wrong.
   */
  @Test
  public void testAbstractOperationInNotAbstractClass5() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]];operation2 :[[(parameter:Integer) -> String ]] abstract;}; ];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    // "]];" is directly followed by "operation2" with no space, so the declarations need no
    // whitespace between them.
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // There is one class and two operations, but again one check registration.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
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

    // assert
    assertEquals(0, okResult.size());
    // The concrete first operation does not add a second failure.
    assertEquals(1, failResult.size());
    final Exception exception = failResult.iterator().next().getError();
    if (exception instanceof AbstractOperationsException) {
      final AbstractOperationsException ex = (AbstractOperationsException) exception;
      // operation2 starts 47 characters after the class body opens, which is the concrete
      // declaration without " abstract". The start column is 47 past test 3's start (75 - 28). The
      // end is still 56 further, since "operation2 :" is as long as "operation : ".
      assertEquals(Position.create("", 1, 75, 74), ex.getStartPosition());
      assertEquals(Position.create("", 1, 131, 130), ex.getEndPos());
    }
    else {
      fail();
    }
  }

  /**
   * Both operations in the non-abstract class are abstract, yet the assertions below allow one
   * failure only. Its span must be the first operation's.
   */
  @Test
  public void testAbstractOperationInNotAbstractClass6() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] abstract;operation2 : [[(parameter:Integer) -> String ]] abstract;}; ];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    // Two abstract declarations follow each other inside the class body with no space after the
    // first semicolon.
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // Nothing in the setup limits the check to the first operation, so the single failure comes
    // from the check itself.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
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

    // assert
    assertEquals(0, okResult.size());
    // Two offending operations in one class still yield one exceptional result.
    assertEquals(1, failResult.size());
    final Exception exception = failResult.iterator().next().getError();
    if (exception instanceof AbstractOperationsException) {
      final AbstractOperationsException ex = (AbstractOperationsException) exception;
      // The span matches test 3's, so the report names the first abstract operation and not
      // operation2.
      assertEquals(Position.create("", 1, 28, 27), ex.getStartPosition());
      assertEquals(Position.create("", 1, 84, 83), ex.getEndPos());
    }
    else {
      fail();
    }
  }

  /**
   * The abstract class comes first, and the following non-abstract class declares an abstract
   * operation. This mirrors test 3 with the roles of the two classes reversed.
   */
  @Test
  public void testAbstractOperationInNotAbstractClass7() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] abstract;} abstract; Klasse2:class={operation : [[(parameter:Integer) -> String ]] abstract;};];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    // Here a space sits between "}" and "abstract", unlike in test 2. Both spellings are meant to
    // mark the class abstract.
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // The check sees both classes of the one group.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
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

    // assert
    assertEquals(0, okResult.size());
    // Only Klasse2 fails, because Klasse is marked abstract.
    assertEquals(1, failResult.size());
    final Exception exception = failResult.iterator().next().getError();
    if (exception instanceof AbstractOperationsException) {
      final AbstractOperationsException ex = (AbstractOperationsException) exception;
      // Klasse2's operation starts 83 characters later than in test 3: 56 for Klasse's
      // declaration, 12 for "} abstract; " and 15 for "Klasse2:class={". The expected start is 83
      // columns later too (111 - 28).
      assertEquals(Position.create("", 1, 111, 110), ex.getStartPosition());
      assertEquals(Position.create("", 1, 167, 166), ex.getEndPos());
    }
    else {
      fail();
    }
  }

  /**
   * An abstract class that declares an abstract operation is valid. It produces one OK result and
   * no failure.
   */
  @Test
  public void testAbstractOperationInAbstractClass() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] abstract;} abstract; ];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    // Unlike in the other tests, model is declared final and assigned directly from parse.
    final Parser parser = Parser.create(output);

    // Act
    // Model should get parsed
    final Model model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // With a valid model the check still produces exactly one result, an OK one.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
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

    // assert
    assertEquals(1, okResult.size());
    assertEquals(0, failResult.size());
  }

  /**
   * An abstract class may mix an attribute, a concrete operation and an abstract operation without
   * any error.
   */
  @Test
  public void testAbstractOperationInAbstractClass1() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={name : String;operation : [[(parameter:Integer) -> String ]] ;operation2 : [[(parameter:Integer) -> String ]] abstract;} abstract; ];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    scanner.scan(input, output);
    // The attribute and the concrete operation come before the abstract one. Only the class-level
    // "abstract" keeps the run from failing.
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // The model holds one class with three members.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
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

    // assert
    assertEquals(1, okResult.size());
    // Zero failures confirms that concrete operations in an abstract class are never reported.
    assertEquals(0, failResult.size());
  }

  /**
   * A non-abstract class with only concrete operations is valid, and so is an abstract class
   * mixing both kinds. Together they still give one OK result, not one per class.
   */
  @Test
  public void testAbstractOperationInAbstractClass2() throws InterruptedException,
      ExecutionException, NoValidTokenStreamException, CyclicDependencyException {
    // Arrange
    final SimpleScannerInput input = new SimpleScannerInput(
        "Group:group=[Klasse:class={operation : [[(parameter:Integer) -> String ]] ;operation2 : [[(parameter:Integer) -> String ]] ;} ; Klasse2:class={operation : [[(parameter:Integer) -> String ]] ;operation2 : [[(parameter:Integer) -> String ]] abstract;} abstract; ];");
    final TokenStream output = FilteredTokenStream.create();
    final Scanner scanner = ModelDslScanner.create();
    // The input has two classes in one group. The first is ended by "} ;" with no class modifier,
    // and the second by "} abstract;".
    scanner.scan(input, output);
    final Parser parser = Parser.create(output);
    Model model = null;

    // Act
    // Model should get parsed
    model = parser.parse();

    final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
    // As in the failing two-class tests, a single registration covers both classes.
    AbstractOperationsCheck.create(model, taskmanager);

    taskmanager.startAllKnownTasks();

    final Collection<OKTaskResult> okResult = new ArrayList<OKTaskResult>();
    final Collection<ExceptionalTaskResult> failResult = new ArrayList<ExceptionalTaskResult>();
    final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
    // Only one result comes back here, as the size assertions require.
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

    // assert
    assertEquals(1, okResult.size());
    // With every abstract operation inside an abstract class, nothing fails. The first class is
    // not abstract, but that alone never triggers a failure.
    assertEquals(0, failResult.size());
  }

}
