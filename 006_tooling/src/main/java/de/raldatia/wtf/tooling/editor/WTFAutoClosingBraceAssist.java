package de.raldatia.wtf.tooling.editor;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;

/**
 * Typing an opening brace, bracket or parenthesis inserts its closing partner as well and leaves
 * the caret between the two.
 */
public class WTFAutoClosingBraceAssist implements IAutoEditStrategy {

	private static final String OPENING = "{[(";
	private static final String CLOSING = "}])";

	@Override
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		// Only a single typed character counts; a paste or a longer text is left as it is.
		if (command.text != null && command.text.length() == 1) {
			int index = OPENING.indexOf(command.text.charAt(0));
			if (index >= 0) {
				// OPENING and CLOSING pair up by position: '(' at index 2 gets ')' at index 2.
				command.text += CLOSING.charAt(index);
				command.caretOffset = command.offset + 1;
				// Off, so the caret stays at caretOffset, between the pair, instead of after it.
				command.shiftsCaret = false;
			}
		}
	}
}
