package de.raldatia.wtf.tooling.editor;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * Blanks, tabs and line breaks are whitespace in WTF-models.
 */
public class WTFWhitespaceDetector implements IWhitespaceDetector {

	@Override
	public boolean isWhitespace(char c) {
		// Form feeds and other Unicode spaces are not whitespace here.
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
}
