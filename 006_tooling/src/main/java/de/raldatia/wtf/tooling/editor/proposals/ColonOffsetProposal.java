/*
 * Sets the anchor symbol to ':', so subclasses only propose when a colon and exactly one
 * whitespace character precede the word being typed.
 */
package de.raldatia.wtf.tooling.editor.proposals;

public abstract class ColonOffsetProposal extends OffsetProposal {

	protected ColonOffsetProposal(String[] proposals) {
		super(proposals);
	}

	@Override
	protected boolean checkForExpectedSymbole(char symbol) {
		if (symbol == ':') {
			return true;
		} else {
			return false;
		}
	}

}
