package de.raldatia.wtf.tooling.editor.proposals;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Offers "class" after a colon inside brackets that are not nested in braces, or after a closing
 * brace; never at the top level, where only groups stand.
 */
public class ClassProposal extends ColonOffsetProposal {

	private static ClassProposal instance;

	public static synchronized ClassProposal create() {
		if (instance == null) {
			instance = new ClassProposal();
		}
		return instance;
	}

	private ClassProposal() {
		super(new String[] { "class" });
	}

	@Override
	protected boolean isValid(char c, int offset, IDocument doc) {
		if ((c == '[' && checkValidTransitively(offset, doc))
				|| (c == '}')) {
			return true;
		}
		return false;
	}

	/**
	 * Scans left and returns true on a bracket or at the document start, false on a brace.
	 */
	private boolean checkValidTransitively(int offset, IDocument doc) {
		int offsetCopy = offset;
		do {
			try {
				if (offsetCopy <= 0) {
					return true;
				}
				offsetCopy--;
				char c = doc.getChar(offsetCopy);

				if (c == '{') {
					return false;
				} else if (c == '[') {
					return true;
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		} while (true);
	}

	@Override
	protected boolean isInvalid(char c, int offset, IDocument doc) {
		if (c == '{' || offset == 0) {
			return true;
		}
		return false;
	}

}
