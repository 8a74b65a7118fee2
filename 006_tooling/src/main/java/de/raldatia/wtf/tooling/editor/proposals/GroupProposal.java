/*
 * Proposes "group" after ": ". It succeeds when the scan back from the colon reaches offset 0, a
 * '}', or a '[' whose own backward scan meets another '[' or the start before any '{'. A '{' met
 * directly by the main scan ends it with no proposals.
 */
package de.raldatia.wtf.tooling.editor.proposals;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class GroupProposal extends ColonOffsetProposal {

	private static GroupProposal instance;

	public static synchronized GroupProposal create() {
		if (instance == null) {
			instance = new GroupProposal();
		}
		return instance;
	}

	private GroupProposal() {
		super(new String[] { "group" });
	}

	@Override
	protected boolean isValid(char c, int offset, IDocument doc) {
		if (offset == 0 || (c == '[' && checkValidTransitively(offset, doc))
				|| (c == '}')) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isInvalid(char c, int offset, IDocument doc) {
		// isInvalid runs first; offset 0 is left to the offset check in isValid.
		if (c == '{') {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the base type check, reaching the start counts as success here. For "[ a: gr|", the
	 * scan from '[' hits offset 0, so "group" is offered. For "{ x [ a: gr|", it meets '{', and
	 * the main scan then stops at that '{'.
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

}
