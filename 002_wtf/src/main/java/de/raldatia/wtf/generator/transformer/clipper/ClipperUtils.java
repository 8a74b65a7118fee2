package de.raldatia.wtf.generator.transformer.clipper;

import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.generator.transformer.exception.ClipperImportFormatException;
import de.raldatia.wtf.generator.transformer.exception.NoMatchingMethodException;
import de.raldatia.wtf.generator.transformer.util.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to clip a GenJavaOperation.
 */
public final class ClipperUtils {

	private ClipperUtils() {
		// no implementation for util class
	}
	
	/** A simple sign for a single Java String literal. */
	private static final String JAVA_STRING_LITERAL_SINGLE_SIGN = "\'";
	/** A simple sign for a double Java String literal. */
	private static final String JAVA_STRING_LITERAL_DOUBLE_SIGN = "\"";

	/** A regex for an arbitrary Java identifier. */
	public static final String IDENTIFIER_REGEX = "[A-Za-z_$€][\\.A-Za-z_$€0-9]*";
	/** The filename of the constructor for the clipper. */
	public static final String CONSTRUCTOR_FILENAME = "#constructor";
	/** The filename of the protectedArea for the clipper. */
	public static final String PROTECTED_AREA_FILENAME = "#protectedArea";
	/** The filename of the class comment for the clipper. */
	public static final String CLASSCOMMENT_FILENAME = "#classcomment";
	/** The filename of the imports for the clipper. */
	public static final String IMPORTS_FILENAME = "#imports";
	/** The filename where errors go for the clipper. */
	public static final String ERRORFILE_FILENAME = "#errorFile";
	/** The file name seperator for the clipper files. */
	public static final String SEPERATOR = "#";
	/** The Start of the attributes for the clipper. */
	public static final String ATTRIBUTE_START = "#attr#";
	/** The seperator for the parameters for the clipper. */
	public static final String PARAMETER_SEPARATOR = ",";
	/** The open tag for generics for the clipper. */
	public static final String GENERIC_OPEN = "<";
	/** The open tag for generics for the clipper. */
	public static final String GENERIC_OPEN_REPLACEMENT = "%{";
	/** The close tag for generics for the clipper. */
	public static final String GENERIC_CLOSE = ">";
	/** The close tag for generics for the clipper. */
	public static final String GENERIC_CLOSE_REPLACEMENT = "%}";
	/** The replacement for illegal/unparsable characters for the clipper. */
	public static final String REPLACEMENT_FOR_ILLEGAL_CHAR = "_";
	/** The file ending for the clipper. */
	public static final String FILE_ENDING = ".java";
	/** A regex to detect a non-generation part for the clipper. */
	public static final String NON_GEN_PART_MATCH = ".*// --> NON-GENERATION-PART <--(.*)}\\s*";

	/** The start of a comment inclosure. */
	public static final String COMMENT_OPEN = "/*";

	/** The end of a comment inclosure. */
	public static final String COMMENT_CLOSE = "*/";

	/** Error message constant. */
	public static final String CLIPPER_ERROR_NO_METHOD = "Clipper Error: No method";

	/**
	 * Deletes all block comments in the given input-file-String and returns a new String without any block
	 * comments.
	 * 
	 * @param file
	 *        the String from which all block comments should be deleted.
	 * @return a String without any block comments.
	 * @throws ClipperImportFormatException
	 *         when there are missing quotes in the String.
	 */
	public static String deleteBlockComments(final String file) throws ClipperImportFormatException {
		// Every removal below overwrites characters with the same number of spaces. Offsets in the
		// result therefore still match offsets in the input, so the original and the stripped text
		// can be indexed with the same position.
		String result = file;

		final String nextStringLiteralDoubleSign = JAVA_STRING_LITERAL_DOUBLE_SIGN;
		final String nextStringLiteralSingleSign = JAVA_STRING_LITERAL_SINGLE_SIGN;
		final String commentSign = COMMENT_OPEN;
		final String commentSignClose = COMMENT_CLOSE;

		// pos marks how far the scan has got. doublePos, singlePos and commentPos hold the next
		// unescaped double quote, single quote and comment opener, or -1 when there is none.
		int pos = 0;
		int doublePos = findNextQuotation(nextStringLiteralDoubleSign, result, pos);
		int singlePos = findNextQuotation(nextStringLiteralSingleSign, result, pos);
		int commentPos = result.indexOf(commentSign);

		while (commentPos >= 0) {

			if (doublePos < commentPos && (doublePos < singlePos || singlePos < 0) && doublePos > 0) {
				pos = findNextQuotation(nextStringLiteralDoubleSign, result, doublePos + 1);
			} else if (singlePos < commentPos && (singlePos < doublePos || doublePos < 0) && singlePos > 0) {
				pos = findNextQuotation(nextStringLiteralSingleSign, result, singlePos + 1);
				singlePos = findNextQuotation(nextStringLiteralSingleSign, result, pos + 1);
			} else if (commentPos < pos) {
				return result;
			} else {
				final int oldPos = commentPos;
				final int closePos = result.indexOf(commentSignClose, commentPos);
				if (closePos < 0) {
					throw new ClipperImportFormatException("Error while parsing comments");
				}
				pos = closePos + commentSignClose.length();
				result = replaceFromToWithWhitespace(result, oldPos, pos);

				commentPos = result.indexOf(commentSign, pos);
			}

			// Markers the scan has already passed are looked up again from beyond pos.
			if (doublePos < pos && doublePos != -1) {
				doublePos = findNextQuotation(nextStringLiteralDoubleSign, result, pos + 1);
			}
			if (singlePos < pos && singlePos != -1) {
				singlePos = findNextQuotation(nextStringLiteralSingleSign, result, pos + 1);
			}
			if (commentPos < pos && commentPos != -1) {
				commentPos = result.indexOf(commentSign, pos + 1);
			}

			// findNextQuotation returns -1 when a literal has no closing quote, which leaves pos
			// negative.
			if (pos < 0) {
				throw new ClipperImportFormatException("Error while parsing quotes");
			}
		}
		return result;

	}

	/**
	 * Takes the string and replaces from given startIndex to endIndex the characters with the same amount of
	 * whitespace characters.
	 * 
	 * @param text
	 *        a String. If NULL, a NullPointerException is thrown.
	 * @param from
	 *        the start position. If negative, a StringIndexOutOfBoundsException is thrown.
	 * @param to
	 *        the end position. If too big, a StringIndexOutOfBoundsException is thrown.
	 * @return the String with the given range replaced by whitespace.
	 */
	public static String replaceFromToWithWhitespace(final String text, final int from, final int to) {
		String result = text;
		final String pre = result.substring(0, from);
		String spaces;
		// Only a positive width is handed to generateSpaces; an empty range inserts nothing.
		if (to - from > 0) {
			spaces = generateSpaces(to - from);
		} else {
			spaces = "";
		}
		final String after = result.substring(to);
		result = pre + spaces + after;
		return result;
	}

	/**
	 * Generates a String with whitespaces, with the length as passed.
	 * 
	 * @param n
	 *        the length of the String to be generated.
	 * @return a String with whitespaces, with the length as passed.
	 */
	private static String generateSpaces(final int n) {
		// Formats the empty string right-aligned in a field of width n. Example: n = 3 gives the
		// format "%1$3s" and a result of three spaces.
		return String.format("%1$" + n + "s", "");
	}

	/**
	 * Finds the next quotation, or any other literal, in the given file String, starting at the given
	 * startPos.
	 * 
	 * @param literal
	 *        the String to be found in the given file.
	 * @param file
	 *        the String in which the literal should be searched.
	 * @param startPos
	 *        the position from which the seach should begin.
	 * @return the position of the given literal in the String file. Or -1 if no literal was found.
	 */
	public static int findNextQuotation(final String literal, final String file, final int startPos) {
		// A match at index 0 is returned without the escape check, because isNotEscaped reads the
		// character before pos. The literal need not be a quote; deleteAllGenerics passes "<" and
		// ">".
		int pos = file.indexOf(literal, startPos);
		while (pos > 0) {
			if (isNotEscaped(file, pos)) {
				return pos;
			}
			pos = file.indexOf(literal, pos + 1);
		}
		return pos;
	}

	/**
	 * Determines if the character at position <code>pos</code> of the string <code>file</code> is not
	 * escaped, i.e. is preceded by an even number of backslashes.
	 * 
	 * @param file
	 *        the string the character at <code>pos</code> occurs in.
	 * @param pos
	 *        the position of the character to check whether it is escaped or not.
	 * @return <code>true</code> if the character is not escaped.
	 */
	private static boolean isNotEscaped(final String file, final int pos) {
		final int startPos = pos;
		int currentPos = pos;
		// Counts the run of backslashes directly before pos. Example: a quote preceded by two
		// backslashes gives a count of 2, which is even, so the quote is not escaped; with one
		// backslash it is escaped.
		while (file.charAt(currentPos - 1) == '\\') {
			currentPos--;
		}
		return ((startPos - currentPos) % 2) == 0;
	}

	/**
	 * Deletes all end of Line Comments from the given String.
	 * 
	 * @param file
	 *        the String from which all end of line comments should be deleted.
	 * @return a String without any end of line comments.
	 */
	public static String deleteEndOfLineComments(final String file) {
		// String literals, char literals and block comments are matched as a whole and kept, so a
		// double slash inside them is not taken as a line comment.
		final String pattern = "(?<keep>\"(?:\\\\.|[^\"\\\\\\n])*+\"|'(?:\\\\.|[^'\\\\\\n])*+'|(?s:/\\*.*?\\*/))|(?<!\\*)//.*";
		// Create a Pattern object
		String withoutcomments = file;
		final Pattern p = Pattern.compile(pattern);
		// Now create matcher object.
		final Matcher m = p.matcher(file);
		// Matching runs on the unchanged input. Each replacement keeps the length, so later match
		// offsets still fit withoutcomments.
		while (m.find()) {
			if (m.group("keep") == null) {
				withoutcomments = replaceFromToWithWhitespace(withoutcomments, m.start(), m.end());
			}
		}
		return withoutcomments;
	}

	/**
	 * Gets the comment in <code>withoutcommentFile</code> just before the <code>position</code>.
	 * 
	 * @param position
	 *        the position where the comment should be before.
	 * @param file
	 *        the file where the comment is in, without deletion of any comment.
	 * @param withoutcommentFile
	 *        the file where the comment is in. This is needed, because non comment parts could be deleted.
	 * @return the comment end and comment begin just before the <code>position</code>.
	 */
	public static Tuple<Integer, Integer> getCommentBefore(final int position, final String file,
			final String withoutcommentFile) {
		// Both texts must have equal length and aligned offsets. file supplies the comment
		// markers, and withoutcommentFile supplies the code between the comment and position.
		final int end = file.lastIndexOf(COMMENT_CLOSE, position);
		final int begin = file.lastIndexOf(COMMENT_OPEN, position);
		if (end > begin && end > 0 && begin >= 0 && !withoutcommentFile.substring(end, position).contains(";")
				&& !withoutcommentFile.substring(end, position).contains("{")) {
			return new Tuple<Integer, Integer>(begin, end + 2);
		} else {
			return new Tuple<Integer, Integer>(position, position);
		}
	}

	/**
	 * Deletes all string literals in the given @param file.
	 * 
	 * @param file
	 *        the String from which all string literals should be deleted.
	 * @return a String without any string literals.
	 * @throws ClipperImportFormatException
	 *         when there are missing quotes in the String.
	 */
	public static String deleteStringLiterals(final String file) throws ClipperImportFormatException {
		final String nextStringLiteralDoubleSign = JAVA_STRING_LITERAL_DOUBLE_SIGN;
		final String nextStringLiteralSingleSign = JAVA_STRING_LITERAL_SINGLE_SIGN;
		String withoutLiterals = file;

		int start1;
		int start2;
		int end1;
		int end2;
		int pos = 0;
		while (true) {
			// Quotes are searched in the unchanged file while blanking happens in withoutLiterals;
			// equal lengths keep these offsets valid.
			start2 = findNextQuotation(nextStringLiteralDoubleSign, file, pos);
			end2 = findNextQuotation(nextStringLiteralDoubleSign, file, start2 + 1);
			start1 = findNextQuotation(nextStringLiteralSingleSign, file, pos);
			end1 = findNextQuotation(nextStringLiteralSingleSign, file, start1 + 1);

			// Whichever literal opens first is blanked, quotes included
			// (end + 1), and the scan resumes after it.
			if ((start1 < start2 || start2 == -1) && end1 != -1 && start1 != -1) {
				pos = end1 + 1;
				withoutLiterals = replaceFromToWithWhitespace(withoutLiterals, start1, end1 + 1);
			} else if ((start2 < start1 || start1 == -1) && end2 != -1 && start2 != -1) {
				pos = end2 + 1;
				withoutLiterals = replaceFromToWithWhitespace(withoutLiterals, start2, end2 + 1);
			} else if (!(start2 != -1 && end2 == -1 || start1 != -1 && end1 == -1)) {
				return withoutLiterals;
			} else {
				throw new ClipperImportFormatException("Error while parsing quotes");
			}
		}
	}

	/**
	 * Deletes comments, string literals, implementations, annotations and modifiers in the given
	 * <code>file</code>.<br>
	 * 
	 * @param file
	 *        the file to be cleaned of keywords and similar elements.
	 * @return a simpler version of the Java-file.
	 * @throws ClipperImportFormatException
	 *         if any program error occurs.
	 */
	public static String simplifyJavaCode(final String file) throws ClipperImportFormatException {
		// File für bessere Regex-Benutzung simplifizieren
		String simpleFile = deleteEndOfLineComments(file);
		// The order matters. Comments go first so quotes and braces inside them do not count.
		// Literals go before block splitting so braces in strings do not count. Method bodies are
		// blanked before initializers, so '=' inside bodies is already gone.
		simpleFile = deleteBlockComments(simpleFile);
		simpleFile = deleteStringLiterals(simpleFile);
		simpleFile = splitInnerClasses(simpleFile);
		simpleFile = deleteAttributeImplementations(simpleFile);
		simpleFile = deleteAllAnnotations(simpleFile);
		final Collection<String> modifierList = new ArrayList<>();
		modifierList.add("private");
		modifierList.add("public");
		modifierList.add("synchronized");
		modifierList.add("protected");
		modifierList.add("transient");
		modifierList.add("static");
		modifierList.add("final");
		modifierList.add("abstract");

		final Iterator<String> iterator = modifierList.iterator();
		while (iterator.hasNext()) {
			final String current = iterator.next();
			// The lookarounds limit replacement to whole words, so "final" is blanked but
			// "finalize" is kept. The replacement has the keyword's length.
			final String regex = "(?<![A-Za-z0-9_])" + current + "(?![A-Za-z0-9_])";
			simpleFile = simpleFile.replaceAll(regex, generateSpaces(current.length()));
		}
		return simpleFile;
	}

	/**
	 * Deletes attribute-implementations in the given <code>simpleFile</code>.
	 * 
	 * @param simpleFile
	 *        the file to be cleaned of attribute-implementations.
	 * @return a simpler version of the Java-file, without attribute-implementations.
	 * @throws ClipperImportFormatException
	 *         if a semicolon is missing behind the attribute.
	 */
	private static String deleteAttributeImplementations(final String simpleFile) throws ClipperImportFormatException {
		// Lass einfach nur implementierungen/ initialisierungen weg
		String result = simpleFile;
		while (true) {
			// Each pass blanks from the first '=' up to, but not including, the next ';'. That
			// also removes the '=' itself, so the next pass finds a later one and the loop ends.
			final int start = result.indexOf('=');
			if (start == -1) {
				return result;
			}
			final int semicolon = result.indexOf(';', start);
			if (semicolon != -1) {
				result = replaceFromToWithWhitespace(result, start, semicolon);
			} else {
				throw new ClipperImportFormatException("Semicolon missing!");
			}
		}
	}

	/**
	 * Replaces the contents of all blocks in <code>simpleFile</code> that are not class or interface bodies
	 * with whitespace followed by a semicolon, recursing into class and interface bodies.
	 * 
	 * @param simpleFile
	 *        the file whose non-class blocks should be cleared.
	 * @return the same Java-Class <code>simpleFile</code> with cleared block contents.
	 * @throws ClipperImportFormatException
	 *         if any program error occurs.
	 */
	public static String splitInnerClasses(final String simpleFile) throws ClipperImportFormatException {
		String result = "";
		String suffix = simpleFile;
		Integer close;
		String sub;
		String core;

		// start is the first of " class " and " interface " that occurs, or -1 when neither does.
		// Math.max picks the present one when only one is found.
		final int classIndex = suffix.indexOf(" class ");
		final int interfaceIndex = suffix.indexOf(" interface ");
		int start;

		if (classIndex > -1 && interfaceIndex > -1) {
			start = Math.min(classIndex, interfaceIndex);
		} else {
			start = Math.max(classIndex, interfaceIndex);
		}
		int open = suffix.indexOf('{');

		while (open > -1) {
			// The branches below use close as the index of the '}' matching open.
			close = ClipToFileTask.findCorrespondingClosingCurlyBracket(open, suffix);
			// A block that opens before any class or interface keyword is not a type body. Its
			// content becomes spaces and its '}' becomes ';'. This keeps the length: close + 1
			// characters are consumed and close + 1 are written.
			if (start == -1 || start > open) {
				// delete content only
				sub = suffix.substring(0, close);
				result += (replaceFromToWithWhitespace(sub, open, close) + ";");
				suffix = suffix.substring(close + 1);
			} else {
				// recurse
				result += (suffix.substring(0, open + 1));
				core = suffix.substring(open + 1, close);
				result += (splitInnerClasses(core));
				suffix = suffix.substring(close);
			}
			// Keyword and brace are searched again in the shortened suffix.
			start = Math.max(suffix.indexOf(" class "), suffix.indexOf(" interface "));
			open = suffix.indexOf('{');
		}

		// Text after the last block is appended unchanged.
		result += (suffix.length() > 0 ? suffix : "");
		return result;
	}

	/**
	 * Removes all annotations present in <code>withoutcommentFile</code>.
	 * 
	 * @param withoutcommentFile
	 *        the file to have any kind of annotation removed.
	 * @return a String of the <code>withoutcommentFile</code> without any annotations.
	 */
	private static String deleteAllAnnotations(final String withoutcommentFile) {
		// Annotationen löschen
		String result = withoutcommentFile;
		while (true) {
			// deleting annotations
			final int indexStart = result.indexOf('@');
			if (indexStart == -1) {
				return result;
			}
			final String pattern = "@\\s*[A-Za-z0-9]+.*\\n";
			// Create a Pattern object
			final Pattern p = Pattern.compile(pattern);
			// Now create matcher object.
			final Matcher m = p.matcher(result);
			// Everything after the annotation name on the same line is blanked too.
			if (m.find(indexStart)) {
				final int indexEnd = m.end() - 1;
				result = replaceFromToWithWhitespace(result, indexStart, indexEnd);
			}
		}
	}

	/**
	 * Returns the the corresponding closing curly bracket for the given openBracketPos in the given file
	 * String.
	 * 
	 * @param openBracketPos
	 *        the position of the open bracket for which the corresponding closing bracket should be returned.
	 *        If the openBracket is not an open curly bracket the result is irregular.
	 * @param file
	 *        the String containing all the needed information.
	 * @return the position of the corresponding closing bracket of the open bracket at position
	 *         openBracketPos.
	 * @throws ClipperImportFormatException
	 *         if any brackets are missing or unbalanced
	 */
	public static Integer findCorrespondingClosingCurlyBracket(final int openBracketPos, final String file)
			throws ClipperImportFormatException {
		// openBracketMinusClosed is the nesting depth, starting at 1 for the bracket at
		// openBracketPos, and result jumps to whichever bracket comes next. Example: in "{a{b}c}"
		// from position 0 the steps are 2 (depth 2), 4 (depth 1) and 6 (depth 0), so 6 is
		// returned. Brackets inside literals or comments are counted as well.
		Integer result = openBracketPos;
		Integer openBracketMinusClosed = 1;
		while (openBracketMinusClosed != 0) {
			final int indexOfClose = file.indexOf(String.valueOf('}'), result + 1);
			final int indexOfOpen = file.indexOf(String.valueOf('{'), result + 1);
			if (indexOfClose < indexOfOpen || indexOfOpen == -1) {
				openBracketMinusClosed--;
				result = indexOfClose;
			} else {
				openBracketMinusClosed++;
				result = indexOfOpen;
			}
			// No '}' left while the depth is above 0 means the text is unbalanced.
			if (indexOfClose == -1) {
				throw new ClipperImportFormatException("Unbalanced Brackets!");
			}
		}
		return result;
	}

	/**
	 * Returns the the corresponding closing round bracket for the given openBracketPos in the given file
	 * String.
	 * 
	 * @param openBracketPos
	 *        the position of the open bracket for which the corresponding closing bracket should be returned.
	 *        If the openBracket is not an open round bracket the result is irregular.
	 * @param file
	 *        the String containing all the needed information.
	 * @return the position of the corresponding closing bracket of the open bracket at position
	 *         openBracketPos.
	 * @throws ClipperImportFormatException
	 *         if any brackets are missing or unbalanced
	 */
	public static Integer findCorrespondingClosingRoundBracket(final int openBracketPos, final String file)
			throws ClipperImportFormatException {
		// Same depth counting as for curly brackets, with '(' and ')'.
		Integer result = openBracketPos;
		Integer openBracketMinusClosed = 1;
		while (openBracketMinusClosed != 0) {
			final int indexOfClose = file.indexOf(String.valueOf(')'), result + 1);
			final int indexOfOpen = file.indexOf(String.valueOf('('), result + 1);
			if ((indexOfClose < indexOfOpen) || (indexOfOpen == -1)) {
				openBracketMinusClosed--;
				result = indexOfClose;
			} else {
				openBracketMinusClosed++;
				result = indexOfOpen;
			}
			if (indexOfClose == -1) {
				throw new ClipperImportFormatException("Unbalanced Brackets!");
			}
		}
		return result;
	}

	/**
	 * Deletes all generics from an given file.
	 * 
	 * @param file
	 *        the String from which all generics should be deleted.
	 * @return a String without generics.
	 * @throws ClipperImportFormatException
	 *         if there are unbalanced brackets
	 */
	public static String deleteAllGenerics(final String file) throws ClipperImportFormatException {
		// Angle brackets are located in file and blanked in withoutGenerics; the lengths match, so
		// offsets agree.
		String withoutGenerics = file;

		final String genericsBeginSign = GENERIC_OPEN;
		final String genericsEndSign = GENERIC_CLOSE;
		int startBracketOpen = 0;
		int bracketCounter = 0;
		int pos = 0;

		while (true) {
			final int start = findNextQuotation(genericsBeginSign, file, pos);
			final int end = findNextQuotation(genericsEndSign, file, pos);
			// With no '>' left, the result is returned only when every nest has been closed; a
			// later '<' without a '>' is left as it is.
			if (end == -1) {
				if (bracketCounter == 0) {
					return withoutGenerics;
				} else {
					throw new ClipperImportFormatException("Error while parsing generics");
				}
			} else if (start < end && start != -1) {
				// startBracketOpen holds the outermost '<' of the current nest. When the counter
				// returns to 0, the whole nest through the closing '>' is blanked at once.
				// Example: in "List<Map<A,B>> x", positions 4 through 13 become spaces.
				pos = start + 1;

				if (bracketCounter == 0) {
					startBracketOpen = start;
				}
				bracketCounter++;
			} else if (end < start || start == -1) {
				pos = end + 1;
				bracketCounter--;
			}
			if (bracketCounter == 0) {
				withoutGenerics = replaceFromToWithWhitespace(withoutGenerics, startBracketOpen, end + 1);
			}
		}
	}

	/**
	 * Parses comment, exceptions, return type, visibility and method body into a {@link GenFullParsedOperationState}.
	 * 
	 * @param operation
	 *        the operation to be parsed.
	 * @param opName
	 *        the name of the operation to be parsed.
	 * @return a full parsed operation state with the relevant informations parsed from <code>operation</code>.
	 * @throws NoMatchingMethodException
	 *         if there was any error while parsing the operation.
	 */
	public static GenFullParsedOperationState parseOperation(final String operation, final String opName)
	throws NoMatchingMethodException {

		// exc and modifier are never filled here, so the returned state has no exceptions or
		// modifiers. met keeps CLIPPER_ERROR_NO_METHOD when the declaration ends in ';' without a
		// body.
		String comment;
		GenVisibility vis = GenVisibility.DEFAULT;
		final Collection<GenException> exc = new ArrayList<>();
		String met = CLIPPER_ERROR_NO_METHOD;
		String returntype = null;
		final Collection<GenOperationModifier> modifier = new ArrayList<>();

		try {
			comment = "";
			// Keyword checks use the comment-free text so words inside comments do not count. The
			// match runs on the original text so the comment can be captured.
			String withoutCommentsFile = deleteEndOfLineComments(operation);
			withoutCommentsFile = deleteBlockComments(withoutCommentsFile);
			final Matcher m = getMatcher(operation, withoutCommentsFile, opName);

			// The pattern must cover the whole text, so the text has to hold exactly one
			// declaration of opName.
			if (!m.matches()) {
				throw new NoMatchingMethodException(operation);
			}

			// The visi group is optional when hasVisi is false. This check keeps a null group away
			// from the string switch in parseVisibility, which would throw a NullPointerException.
			if(hasVisi(withoutCommentsFile)) {
				vis = parseVisibility(m.group("visi"));
			}
			if (m.group("met") != null) {
				met = m.group("met").trim();
			}
			returntype = m.group("ret");

			if (hasComment(operation)) {
				comment = m.group("comment");
			}
		} catch (final ClipperImportFormatException e) {
			System.out.println(e.getMessage());
			throw new NoMatchingMethodException(operation);
		}

		return GenFullParsedOperationState.create(GenComment.create(comment), exc,
				GenTypeReferenceByName.create(returntype), modifier, vis, met);
	}

	/**
	 * Tries to get a matcher for given parameters.
	 * 
	 * @param file
	 *        the file to get a matcher for.
	 * @param withoutCommentsFile
	 *        the file to get a matcher for. This could have any comments deleted.
	 * @param opName
	 *        the operation name which is searched in the <code>file</code>.
	 * @return a matcher for the given <code>file</code> and the <code>opName</code>.
	 */
	private static Matcher getMatcher(final String file, final String withoutCommentsFile, final String opName) {
		String commentReg = "";

		if (hasComment(file)) {
			commentReg = "(?<comment>/\\*.*\\*/)";
		}

		String visiReg = "(?<visi>(public|private|protected))";

		// Without a visibility keyword the group is optional, and group "visi" is then null.
		if (!hasVisi(withoutCommentsFile)) {
			visiReg = visiReg + "?";
		}

		String abstractReg = "(?<abstract>\\sabstract\\s)";
		// The abstract group is left out entirely when the keyword is absent, so the pattern never
		// expects it.
		if (!hasAbstract(withoutCommentsFile)) {
			abstractReg = "";
		}

		final String returntypeReg = "(?<ret>(([a-zA-Z_$0-9\\.<>\\[\\]]|,\\s*)+))";
		// opName is inserted as a regex fragment without quoting. With DOTALL, the greedy met
		// group runs from the first '{' after the parameter list to the last '}' in the text.
		final String pattern = "\\s*" + commentReg
				+ "\\s*(@[A-Za-z_<>\\(\\))]+)?\\s*" + visiReg + abstractReg
				+ "\\s*" + returntypeReg + "\\s+" + opName
				+ "\\s*\\([^\\)]*\\)\\s*(\\{(?<met>.*)\\}|;)";

		final Pattern p = Pattern.compile(pattern, Pattern.DOTALL);

		final Matcher m = p.matcher(file);
		return m;
	}

	/**
	 * Checks if the given file has an abstract keyword.
	 * 
	 * @param withoutCommentsFile
	 *        the file to be checked.
	 * @return if the given file has an abstract keyword.
	 */
	private static boolean hasAbstract(final String withoutCommentsFile) {
		// Needs whitespace on both sides, so "abstract" at the very start or end of the text is
		// not found.
		final Pattern patt = Pattern.compile(".*\\sabstract\\s.*", Pattern.DOTALL);
		final Matcher m = patt.matcher(withoutCommentsFile);
		return m.matches();
	}

	/**
	 * Checks if the given file has an visibility keyword.
	 * 
	 * @param file
	 *        the file to be checked.
	 * @return if the given file has an visibility keyword.
	 */
	private static boolean hasVisi(final String file) {
		// The keyword counts only at the start, after optional whitespace and one annotation.
		final Pattern patt = Pattern.compile("\\s*(\\*/)?(\\s*)?"
				+ "(@[A-Za-z_<>\\(\\))]+)?\\s*(public|protected|private)\\s.*", Pattern.DOTALL);
		final Matcher m = patt.matcher(file);
		return m.matches();
	}

	/**
	 * Checks if the given file has a Comment at the beginning.
	 * 
	 * @param file
	 *        the file to be checked.
	 * @return if the given file has a Comment at the beginning.
	 */
	private static boolean hasComment(final String file) {
		final Pattern patt = Pattern.compile("\\s*/\\*.*", Pattern.DOTALL);
		final Matcher m = patt.matcher(file);
		return m.matches();
	}

	/**
	 * Parses a {@link GenVisibility} from the given <code>group</code>.
	 * 
	 * @param group
	 *        the String to get a {@link GenVisibility} from.
	 * @return the parsed visibility. If none was parsed {@link GenVisibility#DEFAULT} is returned.
	 */
	private static GenVisibility parseVisibility(final String group) {
		// Any other text maps to DEFAULT. A null group would throw, so only a matched group may be
		// passed.
		switch (group) {
		case "public":
			return GenVisibility.PUBLIC;
		case "protected":
			return GenVisibility.PROTECTED;
		case "private":
			return GenVisibility.PRIVATE;
		default:
			return GenVisibility.DEFAULT;
		}

	}

}
