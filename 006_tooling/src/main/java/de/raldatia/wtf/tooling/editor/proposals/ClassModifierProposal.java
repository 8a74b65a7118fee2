/*
 * Proposes class modifiers at the caret, which is used directly as the anchor. It succeeds when
 * the backward scan reaches a '}' before any of ']', '{', '[' and ';' and before offset 0. For
 * example, "} abs|" offers "abstract".
 */
package de.raldatia.wtf.tooling.editor.proposals;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

public class ClassModifierProposal extends ContextProposal {

	private static ClassModifierProposal instance;

	public static synchronized ClassModifierProposal create() {
		if (instance == null) {
			instance = new ClassModifierProposal();
		}
		return instance;
	}

	private ClassModifierProposal() {
		super(new String[] { "abstract", "transient", "service", "visitable" });
	}

	@Override
	protected Integer skipToToken(ITextViewer viewer, int offset) {
		return offset;
	}

	@Override
	protected boolean isValid(char c, int offset, IDocument doc) {
		if (c == '}') {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean isInvalid(char c, int offset, IDocument doc) {
		if (c == ']' || c == '{' || c == '[' || c == ';' || offset == 0) {
			return true;
		} else {
			return false;
		}
	}
}
