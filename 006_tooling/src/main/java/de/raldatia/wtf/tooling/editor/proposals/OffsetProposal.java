/*
 * Finds the anchor for proposals that must follow a fixed symbol. The scan walks back from the
 * caret to the first whitespace and checks the single character before it with
 * checkForExpectedSymbole. It returns that symbol's offset or null, and reaching offset 0 also
 * gives null.
 */
package de.raldatia.wtf.tooling.editor.proposals;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

public abstract class OffsetProposal extends ContextProposal {

	protected OffsetProposal(String[] proposals) {
		super(proposals);
	}

	@Override
	protected Integer skipToToken(ITextViewer viewer, int documentOffset) {
		IDocument document = viewer.getDocument();
		int offset = documentOffset;
		do {
			try {
				if (offset <= 0) {
					return null;
				}
				offset--;
				char c = document.getChar(offset);

				if (c == '{' || c == '[') {
					throw new BadLocationException();
				}
				// In "a: Str|", the space before "Str" is found and ':' before it is returned.
				// With two spaces, "a:  Str", the character before the first space found is a
				// space, so the result is null.
				if (Character.isWhitespace(c)) {
					offset--;
					char symbol = document.getChar(offset);
					if (checkForExpectedSymbole(symbol)) {
						return offset;
					} else {
						return null;
					}
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		} while (true);
	}

	protected abstract boolean checkForExpectedSymbole(
			char symbol);

}
