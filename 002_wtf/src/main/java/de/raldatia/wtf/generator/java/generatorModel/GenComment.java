package de.raldatia.wtf.generator.java.generatorModel;

/**
 * The text written in front of a generated class or member: a complete comment, an annotation such
 * as "@Override", or nothing.
 */
public final class GenComment {

	private static final String BEGIN = "/**";
	private static final String LINE = " * ";
	private static final String END = " */";
	private static final String NEW_LINE = "\n";
	private static final String MEMBER_INDENT = "\t";

	private final String text;

	/**
	 * Private: instances come only from create or createFromPlainText.
	 */
	private GenComment(final String text) {
		this.text = text;
	}

	/**
	 * Keeps the text as it is, so it must already be a comment (or an annotation, or empty).
	 */
	public static GenComment create(final String text) {
		return new GenComment(text);
	}

	/**
	 * Wraps plain text into a Javadoc comment, one " * " line per text line. A member comment is
	 * indented by a tab, as members are; a class comment is not. Example: "Text" for a member gives
	 * "/**\n\t * Text\n\t *&#47;".
	 */
	public static GenComment createFromPlainText(final String text, final boolean member) {
		// Only "\n" counts as a line break, so with "\r\n" input each "\r" stays at the end of a
		// line.
		final String indent = member ? MEMBER_INDENT : "";
		final String lines = text.replace(NEW_LINE, NEW_LINE + indent + LINE);
		// An empty text still gives a three-line comment whose middle line is just " * ".
		return new GenComment(BEGIN + NEW_LINE + indent + LINE + lines + NEW_LINE + indent + END);
	}

	public String getText() {
		return this.text;
	}

}
