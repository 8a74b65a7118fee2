/*
 * Proposes user type names after ": " when the scan back from the colon finds '{' before any '[',
 * '}' or offset 0.
 */
package de.raldatia.wtf.tooling.editor.proposals;

import org.eclipse.jface.text.IDocument;

public class UserTypeProposal extends ColonOffsetProposal {

	private static UserTypeProposal instance;

	public static synchronized UserTypeProposal create() {
		if (instance == null) {
			// The 500-slot array starts all null, so nothing is offered until slots of PROPOSALS
			// are filled from index 0.
			instance = new UserTypeProposal(new String[500]);
		}
		return instance;
	}

	private UserTypeProposal(String[] proposals) {
		super(proposals);
	}

	@Override
	protected boolean isValid(char c, int offset, IDocument doc) {
		if (c == '{') {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean isInvalid(char c, int offset, IDocument doc) {
		if (c == '[' || c == '}' || offset == 0) {
			return true;
		} else {
			return false;
		}
	}
}
