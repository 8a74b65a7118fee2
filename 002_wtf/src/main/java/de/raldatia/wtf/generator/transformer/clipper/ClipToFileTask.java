/*
 * Splits each Java source file below the configured Java root into a repository of small files:
 * one directory per class and one file per member. doWork hands the repository root to
 * FileUtils.deleteDirectory, then walkThroughJava recurses through the source tree. For each file,
 * createDirectoryForClass makes the target directory and scanFileToDirectory parses the text into
 * a ClipperJavaFileShadowCopy. scanFileToDirectoryInternal then writes, in this order, inner
 * classes into subdirectories, the text after the NON-GENERATION-PART marker, the class comment,
 * one file per attribute or operation found between semicolons, and the import block. File names
 * encode member names and parameter types, with angle brackets rewritten by replaceIllegalChars.
 */
package de.raldatia.wtf.generator.transformer.clipper;

import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.file.FileUtils;
import de.raldatia.wtf.generator.transformer.clipper.internal.ClipperJavaFileShadowCopy;
import de.raldatia.wtf.generator.transformer.exception.ClipperImportFormatException;
import de.raldatia.wtf.generator.transformer.util.Tuple;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipToFileTask extends DependencyTask {

	private static final String CURLY_BRACKET_CLOSE = "}";
	private static final String CURLY_BRACKET_OPEN = "{";

	private static final String FILESYSTEM_PATH_SEPERATOR = "/";
	private static final String BRACKET_CLOSE = "\\)";
	private static final String BRACKET_OPEN = "\\(";
	/**
	 * Supplies both the source root read by the walk and the repository root written to.
	 */
	private final ClipperConfiguration configuration;

	public ClipToFileTask(TaskExecutor taskmanager, ClipperConfiguration configuration) {
		super(taskmanager);
		this.configuration = configuration;
	}

	@Override
	public boolean containsTransitive(DependencyTask other) {
		return false;
	}

	@Override
	public TaskResult doWork() {
		try {
			// Clearing the repository first matters because createDirectoryForClass treats any
			// mkdirs call that creates nothing as a failure, and that includes a directory that
			// already exists.
			FileUtils.deleteDirectory(this.configuration.getRepoDirectoryRoot());
			walkThroughJava(new File(this.configuration.getJavaDirectoryRoot()));
		} catch (TaskException | IOException e) {
			return new ExceptionalTaskResult(e);
		}
		return new OKTaskResult();
	}

	private void walkThroughJava(File startDir) throws TaskException, IOException {
		// listFiles returns null when startDir cannot be listed as a directory; that case is only
		// reported on standard error, and the walk goes on with the remaining siblings.
		File[] directoryListing = startDir.listFiles();
		if (directoryListing != null) {
			for (File child : directoryListing) {
				if (child.isDirectory()) {
					walkThroughJava(child);
				} else {
					// Canonical paths on both sides make the root prefix length match, and the
					// extra 1 skips the separator, so root /src and file /src/de/x/Foo.java give
					// de/x/Foo.java.
					String fullClassName = child.getCanonicalFile().getCanonicalPath();
					fullClassName = fullClassName.substring(new File(this.configuration.getJavaDirectoryRoot()).getCanonicalPath().length() + 1);
					// This call sits outside the try below, so a failed directory creation leaves
					// walkThroughJava and ends the whole task, while parse errors of a single file
					// are only printed.
					File classDir = createDirectoryForClass(fullClassName);
					try {
						scanFileToDirectory(child, classDir);
					} catch (ClipperImportFormatException | TaskException e) {
						System.err.println("ClipperImportFormatException(" + fullClassName + "): " + e.getMessage());
					}
				}
			}
		} else {
			System.err.println("ClipperImportFormatException(" + startDir + "): Java Directory cannot be accessed.");
		}
	}

	private void scanFileToDirectoryInternal(File path, ClipperJavaFileShadowCopy javaFile) throws IOException, ClipperImportFormatException {
		File classRepoDir = path;
		// An existing directory is reused; mkdir, unlike mkdirs, needs the parent to exist, which
		// holds because inner classes go below the directory ensured by the caller.
		if (!classRepoDir.exists() && !classRepoDir.mkdir()) {
			throw new ClipperImportFormatException("Ordner '" + classRepoDir + "' konnte nicht erzeugt werden!");
		}

		// Inner classes are written depth first into subdirectories named after them, before the
		// enclosing class is parsed.
		for (ClipperJavaFileShadowCopy current : javaFile.getInnerClasses()) {
			String newPath = path + FILESYSTEM_PATH_SEPERATOR + current.getName();
			scanFileToDirectoryInternal(new File(newPath), current);
		}

		String file = javaFile.getFullClass();

		// handle non generation part
		file = extractNonGenerationPart(classRepoDir, file);

		// This method indexes the original and the simplified text with the same offsets, so it
		// relies on simplifyJavaCode keeping every character position unchanged.
		String withoutcommentFile = ClipperUtils.simplifyJavaCode(file);

		/** handle class comment **/
		int classStart = extractClassComment(classRepoDir, file, withoutcommentFile);
		// The closing bracket is searched in the simplified text, and the body between the two
		// brackets is then cut from both versions with the same bounds.
		int classEnd = findCorrespondingClosingCurlyBracket(classStart, withoutcommentFile);

		String cFile = file.substring(classStart + 1, classEnd);
		String cWithoutComments = withoutcommentFile.substring(classStart + 1, classEnd);

		/** handle methods and attributes **/
		int pos = 0;
		while (true) {
			// Each chunk runs from the end of the previous chunk through the next semicolon, so
			// text after the last semicolon in the body is never parsed.
			int i = cWithoutComments.indexOf(String.valueOf(';'), pos);
			if (i == -1) {
				break;
			}
			i += 1;

			String opOrAttWithout = cWithoutComments.substring(pos, i);
			String opOrAttFile = cFile.substring(pos, i);

			// For a chunk holding generated.Tuple and ">  $getTuple_" but no "$super", the saved
			// text is cut to start at its first '$', dropping what precedes it; the simplified
			// chunk used for matching stays whole.
			if (!opOrAttFile.contains("$super") && opOrAttFile.contains("generated.Tuple") && opOrAttFile.contains(">  $getTuple_")) {
				opOrAttFile = opOrAttFile.substring(opOrAttFile.indexOf('$'));
			}

			// remove leading line breaks and surplus tabs
			opOrAttFile = removeLeadingWhiteBreaks(opOrAttFile);

			// Any '(' in the simplified chunk sends it to the operation parser, so an attribute
			// whose initializer contains a call is parsed as an operation too.
			if (opOrAttWithout.contains("(")) {
				// parse operation
				parseOperationToFile(opOrAttWithout, opOrAttFile, classRepoDir);
			} else {
				// parse attribute
				parseAttributeToFile(opOrAttWithout, opOrAttFile, classRepoDir);
			}

			// The next chunk starts right after the semicolon just consumed.
			pos = i;
		}

		/** handle imports **/
		int importsBegin = 0;
		// Stays -1 when no import statement ends before the class body, and in that case no
		// #imports file is written.
		int importsEnd = -1;
		importsBegin = file.indexOf("import ", importsBegin);
		// search last line with import command before the class body
		for (int importBegin = importsBegin; importBegin >= 0 && importBegin < classStart; importBegin = file.indexOf("import", importsEnd)) {
			// An import counts only if its semicolon lies before the class body's opening bracket;
			// the loop keeps the end of the last such import, and each next search starts from
			// that end.
			int statementEnd = file.indexOf(';', importBegin);
			if (statementEnd < 0 || statementEnd > classStart) {
				break;
			}
			importsEnd = statementEnd;
		}
		if (importsEnd >= 0) {
			// Moves the end past the semicolon so the statement is included.
			importsEnd += 1;

			String preCFile = file.substring(0, importsEnd);
			// Both blocks are cut from the original text with the same bounds, so comments between
			// imports stay in the saved block.
			String importsBlockWithout = preCFile.substring(importsBegin, importsEnd);
			String importsBlockInFile = preCFile.substring(importsBegin, importsEnd);

			parseImportsToFile(importsBlockWithout, importsBlockInFile, classRepoDir);
		}

	}

	/**
	 * extracts classComments, attributes and operations from the java file
	 */
	private void scanFileToDirectory(File classFile, File classRepoDir) throws IOException, TaskException, ClipperImportFormatException {
		String file = FileUtils.getFileString(classFile.getAbsolutePath());

		ClipperJavaFileShadowCopy clss = new ClipperJavaFileShadowCopy();
		clss.analyze(file);

		this.scanFileToDirectoryInternal(classRepoDir, clss);
	}

	/**
	 * Removes leading line breaks and reduces leading double tabs to a single
	 * tab.
	 */
	private String removeLeadingWhiteBreaks(String opOrAttFile) {
		String result = opOrAttFile;
		boolean lastRunWithoutChanges = false;

		// Repeats until a pass changes nothing: for "\n\n\t\tint x;", two passes strip both line
		// breaks and turn the double tab into one, giving "\tint x;". A leading '\r' stops the
		// stripping.
		while (!lastRunWithoutChanges) {
			lastRunWithoutChanges = true;

			if (result.startsWith("\t\n")) {
				result = result.replaceFirst("\t\n", "");
				lastRunWithoutChanges = false;
			}

			if (result.startsWith("\n")) {
				result = result.replaceFirst("\n", "");
				lastRunWithoutChanges = false;
			}

			if (result.startsWith("\t\t")) {
				result = result.replaceFirst("\t\t", "\t");
				lastRunWithoutChanges = false;
			}
		}
		return result;
	}

	private void parseImportsToFile(String withoutcomments, String file, File classRepoDir) throws IOException {
		// All imports of a class go into one file named #imports in the class directory.
		FileUtils.saveToFile(file, new File(classRepoDir.getAbsolutePath() + FILESYSTEM_PATH_SEPERATOR + "#imports"));
	}

	private void parseAttributeToFile(String withoutcomments, String file, File classRepoDir) throws IOException {
		// The name must be the identifier directly before the semicolon, and the type is
		// everything before it, modifiers included. So "private List<String> items;" is saved as
		// #attr#items#private List%{String%}, while "int x = 5;" does not match and is skipped
		// without error.
		String opPattern = "\\s*(?<type>.*)?\\s+(?<name>[A-Za-z_$€][\\.A-Za-z_$€0-9]*)\\s*;";
		Pattern p = Pattern.compile(opPattern, Pattern.DOTALL);
		Matcher m = p.matcher(withoutcomments);
		if (m.matches()) {
			String name = m.group("name");
			String type = replaceIllegalChars(m.group("type"));
			String filename = "#attr#" + name + "#" + type;

			FileUtils.saveToFile(file, new File(classRepoDir.getAbsolutePath() + FILESYSTEM_PATH_SEPERATOR + filename));
		}
	}

	/**
	 * Joins parameter parts that were split at commas inside generic type
	 * arguments.
	 */
	private List<String> repairGenerics(String[] params) {
		List<String> result = new ArrayList<>();
		int angleBracketsDifference = 0;
		for (String param : params) {
			if (angleBracketsDifference != 0) {
				result.set(result.size() - 1, result.get(result.size() - 1) + "," + param);
			} else {
				result.add(param);
			}
			// Adds the count of '<' minus the count of '>' via split lengths; while the running
			// difference is nonzero, the next part is joined to the previous one with its comma
			// restored, so "Map<String", " Integer> m", " int x" become "Map<String, Integer> m"
			// and " int x".
			angleBracketsDifference += param.split("<").length - param.split(">").length;
		}

		return result;
	}

	private void parseOperationToFile(String withoutcomments, String file, File classRepoDir) throws ClipperImportFormatException, IOException {
		// The type group is optional and stays empty when only whitespace precedes the name, so a
		// chunk like "Foo(int a);" yields a null type and is taken as a constructor.
		String opPattern = "\\s*(?<type>.*\\s+)?(?<name>[A-Za-z_$€][\\.A-Za-z_$€0-9]*)\\s*\\((?<params>.*)\\).*\\s*;";
		Pattern p = Pattern.compile(opPattern, Pattern.DOTALL);
		Matcher m = p.matcher(withoutcomments);
		// OperationName
		if (m.matches()) {
			String name = m.group("name");
			String type = m.group("type");
			String params = m.group("params");

			// if we did not manage to find a type, it is a constructor
			if (type == null) {
				// replace the name, so that all constructors have the same name
				name = "#constructor";
			}

			// The last identifier of a parameter is taken as its name, and group 1 holds its type.
			String nextWordPattern = "\\s*(.*)\\s+([A-Za-z_$€][\\.A-Za-z_$€0-9]*)\\s*";
			if (params.trim().length() > 0) {
				params = params + ",";

				String[] paramStrings = params.split(",");

				Pattern p1 = Pattern.compile(nextWordPattern, Pattern.DOTALL);

				for (String para : this.repairGenerics(paramStrings)) {
					para = para.trim();
					Matcher m1 = p1.matcher(para);
					if (m1.matches()) {
						String paramType = para.substring(m1.start(1), m1.end(1));
						// Each parameter type is appended to the name, so "public int add(int a,
						// List<String> b);" becomes the file name add#int#List%{String%} after
						// replaceIllegalChars, which gives overloads distinct files.
						name += "#" + paramType;
					} else {
						throw new ClipperImportFormatException("Parameter seems invalid: " + params);
					}
				}
			}

			// constructors are not stored in the clipper repository
			if (name.contains("#constructor")) {
				// The check comes after parameter parsing, so a constructor with an unparsable
				// parameter still throws.
				return;
			}

			name = replaceIllegalChars(name);
			// Operations whose final name starts with $super are parsed but not written.
			if (!name.startsWith("$super")) {
				FileUtils.saveToFile(file, new File(classRepoDir.getAbsolutePath() + FILESYSTEM_PATH_SEPERATOR + name));
			}
		} else {
			throw new ClipperImportFormatException("Regex does not match operation signature!");
		}
	}

	/**
	 * Saves the comment before the class declaration and returns the position
	 * of the opening curly bracket of the class body.
	 */
	private int extractClassComment(File classRepoDir, String file, String withoutcommentFile) throws IOException, ClipperImportFormatException {
		// Only the first keyword surrounded by whitespace counts; its position in the simplified
		// text is where the search for the body's '{' in the original text begins.
		String classKeyword = "\\s(class|interface)\\s";
		Pattern p2 = Pattern.compile(classKeyword, Pattern.DOTALL);
		Matcher m2 = p2.matcher(withoutcommentFile);
		if (m2.find()) {
			int start = m2.start();
			Tuple<Integer, Integer> commentBefore = ClipperUtils.getCommentBefore(start, file, withoutcommentFile);
			int commentStart = commentBefore.getA();
			int commentEnd = commentBefore.getB();

			// Equal bounds mean no comment precedes the declaration, so no #classcomment file is
			// created.
			if (commentStart != commentEnd) {
				FileUtils.saveToFile(file.substring(commentStart, commentEnd), new File(classRepoDir.getAbsolutePath() + FILESYSTEM_PATH_SEPERATOR + "#classcomment"));
			}

			return file.indexOf(String.valueOf(CURLY_BRACKET_OPEN), start);
		} else {
			throw new ClipperImportFormatException("Keyword 'class' or 'interface' not found!");
		}
	}

	private String extractNonGenerationPart(File classRepoDir, String file) throws IOException {
		String fileWithoutNonGenerationPart = file;
		// The leading greedy .* picks the last marker, and the greedy group stretches to the last
		// '}' followed only by whitespace, so the capture is everything between the marker and the
		// final closing bracket.
		Pattern p2 = Pattern.compile(".*\\/\\/ --> NON-GENERATION-PART <--(.*)" + CURLY_BRACKET_CLOSE + "\\s*", Pattern.DOTALL);
		Matcher m2 = p2.matcher(file);
		if (m2.matches()) {
			String nongenpart = file.substring(m2.start(1), m2.end(1));
			// Drops only the first '\r' or '\n', so after a "\r\n" line ending the saved text
			// still begins with '\n'.
			nongenpart = nongenpart.replaceFirst("\\r|\\n", "");

			FileUtils.saveToFile(nongenpart, new File(classRepoDir.getAbsolutePath() + FILESYSTEM_PATH_SEPERATOR + "#protectedArea"));

			// The protected code is replaced by a line break while the marker and the final
			// bracket are kept, so later bracket matching and semicolon splitting never see that
			// code.
			fileWithoutNonGenerationPart = file.substring(0, m2.start(1)) + "\r\n" + file.substring(m2.end(1));
		}
		return fileWithoutNonGenerationPart;
	}

	/**
	 * finds the next matching closing bracket
	 */
	public static Integer findCorrespondingClosingCurlyBracket(int openBracketPos, String file) throws ClipperImportFormatException {
		// Trace for "{a{b}c}" starting at 0: the '{' at 2 raises the count to 2, then the '}' at 4
		// and at 6 bring it to 0, and 6 is returned.
		Integer lastOpenedBracketPos = openBracketPos;
		// opened minus closed BracketCount
		Integer openBracketMinusClosed = 1;
		while (openBracketMinusClosed != 0) {
			int indexOfClose = file.indexOf(String.valueOf(CURLY_BRACKET_CLOSE), lastOpenedBracketPos + 1);
			int indexOfOpen = file.indexOf(String.valueOf(CURLY_BRACKET_OPEN), lastOpenedBracketPos + 1);

			// When no further '{' exists, the next '}' wins; the -1 check below runs after this
			// update, so a missing '}' always ends in the exception rather than a loop.
			if (indexOfClose < indexOfOpen || indexOfOpen == -1) {
				openBracketMinusClosed--;
				lastOpenedBracketPos = indexOfClose;
			} else {
				openBracketMinusClosed++;
				lastOpenedBracketPos = indexOfOpen;
			}

			if (indexOfClose == -1) {
				throw new ClipperImportFormatException("Unbalanced Brackets!");
			}
		}
		return lastOpenedBracketPos;
	}

	public static String replaceIllegalChars(String name) {
		// Angle brackets become %{ and %} so generic types can appear in file names; for example,
		// List<String> becomes List%{String%}.
		return name.replaceAll("<", "%{").replaceAll(">", "%}");
	}

	/**
	 * Creates the repository directory for the given java file path.
	 */
	private File createDirectoryForClass(String fullQualifiedName) throws TaskException {
		String directoryName = fullQualifiedName;

		// The suffix check ignores case, so under repository root R, de/x/Foo.java becomes
		// R/de/x/Foo.
		if (directoryName.toLowerCase().endsWith(".java")) {
			directoryName = directoryName.substring(0, fullQualifiedName.length() - ".java".length());
		}

		// Any dots left in the relative path also become path separators.
		String path = this.configuration.getRepoDirectoryRoot() + FILESYSTEM_PATH_SEPERATOR + directoryName.replace(".", FILESYSTEM_PATH_SEPERATOR);
		File result = new File(path);
		// mkdirs also returns false when the directory already exists, which is why doWork clears
		// the repository root first.
		boolean success = result.mkdirs();
		if (!success) {
			throw new TaskException("Directory creation failed: " + path);
		}
		return result;
	}
}
