/*
 * Turns model DSL text into a checked Model: text from a URI is read as UTF-8, scanned by
 * ModelDslScanner into a FilteredTokenStream, parsed by Parser, and then run through
 * checkModelGeneral. Parse and check failures both reach the caller as MultipleCheckExceptions,
 * whose entries carry editor positions and a marker kind where one is known. checkModelGeneral
 * wires walker tasks into a dependency graph on a TaskExecutorFixed, starts them, and converts
 * each task error into a check exception. The class holds no instance state.
 */
package de.raldatia.wtf.tooling;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.editor.CheckException;
import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.exception.editor.GeneralCheckException;
import de.raldatia.wtf.common.exception.editor.MarkableCheckException;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.referencer.ReferencerException;
import de.raldatia.wtf.common.exception.referencer.ReferencingNotSuccessfulException;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.GroupDependencyTask;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.AbstractOperationsCheck;
import de.raldatia.wtf.walker.tasks.AnalyzeInheritanceTreesTask;
import de.raldatia.wtf.walker.tasks.BaseTypeInheritanceCheck;
import de.raldatia.wtf.walker.tasks.ConstructorReferencer;
import de.raldatia.wtf.walker.tasks.CyclicInheritanceCheck;
import de.raldatia.wtf.walker.tasks.DoubleAttributenameCheck;
import de.raldatia.wtf.walker.tasks.DoubleGroupcomponentCheck;
import de.raldatia.wtf.walker.tasks.InvalidAttributeModifierCheck;
import de.raldatia.wtf.walker.tasks.OverloadingCheck;
import de.raldatia.wtf.walker.tasks.ProductCheck;
import de.raldatia.wtf.walker.tasks.PrototypesTask;
import de.raldatia.wtf.walker.tasks.ReferencedConstructorsCheck;
import de.raldatia.wtf.walker.tasks.SubtypesFillTask;
import de.raldatia.wtf.walker.tasks.SupertypesCleanInheritanceTask;
import de.raldatia.wtf.walker.tasks.SupertypesFillTask;
import de.raldatia.wtf.walker.tasks.SymmetricCheck;
import de.raldatia.wtf.walker.tasks.TypeReferencer;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

public abstract class SyntaxCheckAbstract {

	/**
	 * Files read through getModelFromFile are decoded as UTF-8.
	 */
	private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
	
	/**
	 * An IOException while reading is printed and null is returned; scanning, parsing and check
	 * failures propagate to the caller.
	 */
	public Model getModelFromFile(final URI uri) 
			throws MultipleCheckExceptions, CyclicDependencyException, 
			InterruptedException, CyclicPartDefinitionException, ExecutionException {
		try {
			final String fileContent = readFile(uri, DEFAULT_CHARSET);		
			return getModelFromString(fileContent);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Model getModelFromString(final String wtfFileContent) 
			throws MultipleCheckExceptions, CyclicDependencyException, 
			InterruptedException, CyclicPartDefinitionException, ExecutionException {
		final FilteredTokenStream output = scanString(wtfFileContent);		
		final Model result = parseStream(output);
		checkModelGeneral(result);
		return result;
	}
	
	/**
	 * Runs all model checks and completion tasks in their dependency order
	 * and throws the collected failures as one MultipleCheckExceptions.
	 */
	public void checkModelGeneral(Model model)
			throws MultipleCheckExceptions, CyclicDependencyException, 
			InterruptedException, ExecutionException, CyclicPartDefinitionException {
		final MultipleCheckExceptions exceptions = new MultipleCheckExceptions();
		// Each task gets this executor when it is created; nothing runs until startAllKnownTasks,
		// so every dependency edge below must be set before that call.
		final TaskExecutorFixed taskmanager= TaskExecutorFixed.create();
		
		// These four checks have no dependency and may run first.
		GroupDependencyTask firstCheckers = GroupDependencyTask.create(taskmanager);
		DependencyTask doubleGroupcomponent = DoubleGroupcomponentCheck.create(model, taskmanager);
		DependencyTask abstractOperationsCheck = AbstractOperationsCheck.create(model, taskmanager);
		DependencyTask productCheck = ProductCheck.create(model, taskmanager);
		DependencyTask symmetricCheck = SymmetricCheck.create(model, taskmanager);
		firstCheckers.addMembers(
				doubleGroupcomponent,
				abstractOperationsCheck,
				productCheck,
				symmetricCheck);
		// Type references are resolved only after the first checks have finished.
		TypeReferencer typeReferencer = TypeReferencer.create(model, taskmanager);
		typeReferencer.addDependency(firstCheckers);
		
		// The cyclic and base-type inheritance checks wait for typeReferencer.
		GroupDependencyTask inheritanceChecker = GroupDependencyTask.create(taskmanager);
		DependencyTask cyclicInheritance = CyclicInheritanceCheck.create(model, taskmanager);
		DependencyTask baseTypeInheritanceCheck = BaseTypeInheritanceCheck.create(model, taskmanager);
		inheritanceChecker.addMembers(
				cyclicInheritance,
				baseTypeInheritanceCheck);
		inheritanceChecker.addDependency(typeReferencer);
		
		GroupDependencyTask checkersAfterReferencing = GroupDependencyTask.create(taskmanager);
		SimpleWalkerTask invalidAttributeModifierCheck = InvalidAttributeModifierCheck.create(model, taskmanager);
		DependencyTask doubleAttributenameCheck = DoubleAttributenameCheck.create(model, taskmanager);
		checkersAfterReferencing.addMembers(
				invalidAttributeModifierCheck,
				doubleAttributenameCheck
		);
		checkersAfterReferencing.addDependency(inheritanceChecker);
		
		// The completers run in the order subtypes fill, prototypes, supertypes fill, supertypes
		// clean; the clean task also receives the fill task itself.
		GroupDependencyTask completers = GroupDependencyTask.create(taskmanager);
		DependencyTask prototypesTask = PrototypesTask.create(model, taskmanager);
		DependencyTask subtypesFillTask = SubtypesFillTask.create(model, taskmanager);
		SupertypesFillTask supertypesFillTask = SupertypesFillTask.create(model, taskmanager);
		DependencyTask supertypesCleanInheritanceTask = SupertypesCleanInheritanceTask.create(model, taskmanager, supertypesFillTask);
		//Set some internal dependencies
		prototypesTask.addDependency(subtypesFillTask);
		supertypesFillTask.addDependency(prototypesTask);
		supertypesCleanInheritanceTask.addDependency(supertypesFillTask);
		completers.addMembers(
				subtypesFillTask,
				prototypesTask,
				supertypesFillTask,
				supertypesCleanInheritanceTask
		);
		completers.addDependency(checkersAfterReferencing);
		
		// The rest is a straight chain: overloading check, constructor referencer, inheritance
		// tree analysis, then referenced-constructor check, each waiting for the one before.
		SimpleWalkerTask overloadingCheck = OverloadingCheck.create(model, taskmanager);
		overloadingCheck.addDependency(completers);
		
		ConstructorReferencer constructorReferencer = ConstructorReferencer.create(model, taskmanager);
		constructorReferencer.addDependency(overloadingCheck);
		
		DependencyTask analyzeInheritanceTreesTask = AnalyzeInheritanceTreesTask.create(model, taskmanager);
		analyzeInheritanceTreesTask.addDependency(constructorReferencer);
		
		DependencyTask referencedConstructorsCheck = ReferencedConstructorsCheck.create(model, taskmanager);
		referencedConstructorsCheck.addDependency(analyzeInheritanceTreesTask);
		
		//Everything is prepared, start Tasks
		taskmanager.startAllKnownTasks();
		
		// Collects every task's result and shuts the executor down.
		Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		
		final Collection<Exception> occuredExceptions = new ArrayList<Exception>();
		for (final TaskResult current : results) {
			// OK results are ignored; each exceptional result contributes its error.
			current.accept(new TaskResultVisitor() {

				@Override
				public void handleOkTaskResult(final OKTaskResult result) {

				}

				@Override
				public void handleExceptionalTaskResult(final ExceptionalTaskResult result) {
					occuredExceptions.add(result.getError());
				}
			});
		}

		if(!occuredExceptions.isEmpty()) {
			for (final Exception occuredException : occuredExceptions) {
				// A failed referencing is not reported itself; instead each ReferencerException
				// gathered by typeReferencer becomes a markable with its start and end positions
				// and the referencer marker, and other TaskExceptions there are dropped.
				if (occuredException instanceof ReferencingNotSuccessfulException) {
					//TODO references checker / invalid type reference markable
					for (TaskException e : typeReferencer.getExceptions()) {
						if(e instanceof ReferencerException) {
							exceptions.add(new MarkableCheckException(((ReferencerException) e).getPosStart(), ((ReferencerException) e).getPosEnd(), e, EditorMarker.REFERENCER_MARKER));
						}
					}
				}else if(occuredException instanceof EditorMarkable){
					// Errors that know their editor position keep it and their own marker; all
					// others become GeneralCheckExceptions without a position.
					EditorMarkable e = (EditorMarkable) occuredException;
					exceptions.add(new MarkableCheckException(e.getStartPosition(), e.getEndPos(), occuredException, e.getMarker()));
				}else {
					exceptions.add(new GeneralCheckException(occuredException));
				}
			}
			// Thrown once after all errors are converted, so the caller sees every failure
			// together.
			throw exceptions;
		}
	}
	
	/**
	 * Parser exceptions are reported only when parse throws NoValidTokenStreamException; each
	 * becomes a markable from its token's start to the end of that token on the same line.
	 */
	private Model parseStream(FilteredTokenStream output) throws MultipleCheckExceptions {
		final Parser parser = Parser.create(output);
		try {
			return parser.parse();
		} catch (final NoValidTokenStreamException e) {
			final Collection<CheckException> excList = new ArrayList<CheckException>();
			for(AbstractParserException parserException : parser.getExceptions()) {
				// The end column is the start column plus the token length, e.g. a token at
				// position 4 of length 3 ends at 7; the same value is passed as column and as
				// position in line.
				int positionInLine = parserException.getToken().getPosition().getPosition() + parserException.getToken().getLength();
				int columnNumber = parserException.getToken().getPosition().getPosition() + parserException.getToken().getLength();
				int lineNumber = parserException.getToken().getPosition().getLineNumber();
				Position startPos = parserException.getToken().getPosition();
				Position endPos = Position.create(parserException.getToken().getPosition().getFilePath(), lineNumber, columnNumber, positionInLine);
				MarkableCheckException markableException = new MarkableCheckException(startPos, endPos, parserException, EditorMarker.PARSER_MARKER);
				excList.add(markableException);
			}
			throw new MultipleCheckExceptions(excList);
		}
	}
	
	/**
	 * The scanner writes its tokens into output, which is returned for parsing.
	 */
	private FilteredTokenStream scanString(String fileContent) {
		final FilteredTokenStream output = FilteredTokenStream.create();
		final ModelDslScanner scanner = ModelDslScanner.create();
		final SimpleScannerInput input = new SimpleScannerInput(fileContent);
		scanner.scan(input, output);
		return output;
	}
	
	private static String readFile(URI uri, Charset encoding) throws IOException {
		// Only the URI's path locates the file, and all bytes are read at once before decoding.
		final byte[] encoded = Files.readAllBytes(Paths.get(uri.getPath()));
		return new String(encoded, encoding);
	}
	
}
