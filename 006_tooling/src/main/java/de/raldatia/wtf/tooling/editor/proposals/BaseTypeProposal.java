/*
 * Proposes "Integer" and "String" after ": ". The OffsetProposal anchor is the colon, and the scan
 * back from it accepts either a '{' or a '[' that itself lies inside a '{'. The scan stops with
 * nothing at ']', '}' or offset 0.
 */
package de.raldatia.wtf.tooling.editor.proposals;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class BaseTypeProposal extends ColonOffsetProposal {

	private static BaseTypeProposal instance;

	public static synchronized BaseTypeProposal create() {
		if (instance == null) {
			instance = new BaseTypeProposal();
		}
		return instance;
	}

	private BaseTypeProposal() {
		super(new String[] { "Integer", "String" });
	}

	@Override
	protected boolean isValid(char c, int offset, IDocument doc) {
		if ((c == '{' || (c == '[' && checkValidTransitively(offset, doc)))) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isInvalid(char c, int offset, IDocument doc) {
		if (c == ']' || c == '}' || offset == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Scans back from the '['. A '{' found first yields true, while another '[' or reaching offset
	 * 0 yields false. For example, "{ a [ b: " is accepted, but "[ a [ b: " is rejected.
	 */
	private boolean checkValidTransitively(int offset, IDocument doc) {
		int offsetCopy = offset;
		do {
			try {
				if (offsetCopy <= 0) {
					return false;
				}
				offsetCopy--;
				char c = doc.getChar(offsetCopy);

				if (c == '{') {
					return true;
				} else if (c == '[') {
					return false;
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		} while (true);
	}

}
