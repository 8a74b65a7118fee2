/*
 * Proposes "Integer" and "String" after "> ", using the '>' anchor. The scan back from the '>'
 * succeeds at a '['. It stops with nothing at '{', ']', '}', an earlier '>' or offset 0.
 */
package de.raldatia.wtf.tooling.editor.proposals;

import org.eclipse.jface.text.IDocument;

public class OperationBaseTypeProposal extends RightAngleBracketOffsetProposal {

	private static OperationBaseTypeProposal instance;

	public static synchronized OperationBaseTypeProposal create() {
		if (instance == null) {
			instance = new OperationBaseTypeProposal();
		}
		return instance;
	}

	private OperationBaseTypeProposal() {
		super(new String[] { "Integer", "String" });
	}

	@Override
	protected boolean isValid(char c, int offset, IDocument doc) {
		if ((c == '[')) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean isInvalid(char c, int offset, IDocument doc) {
		// An earlier '>' stops the scan, so only the nearest '[' before the anchor, with no other
		// '>' in between, can qualify.
		if (c == '{' || c == ']' || c == '}' || c == '>' || offset == 0) {
			return true;
		} else {
			return false;
		}
	}

}
