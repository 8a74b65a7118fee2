/*
 * Proposes attribute modifiers right after a base type name. The anchor is the caret itself, so no
 * colon is required. The backward scan stops with nothing at '}', '[', ':', '{', ';' or offset 0.
 * It succeeds at the first whitespace whose preceding word is in PREDECESSORS. For example, in
 * "name: String pri|" the scan passes 'i', 'r' and 'p', then finds the space after "String", so
 * "prior" is offered for the qualifier "pri".
 */
package de.raldatia.wtf.tooling.editor.proposals;

import java.util.Vector;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

public class AttributeModifierProposal extends ContextProposal {

	private static AttributeModifierProposal instance;

	public static synchronized AttributeModifierProposal create() {
		if (instance == null) {
			instance = new AttributeModifierProposal();
		}
		return instance;
	}

	/**
	 * A static list shared by every caller; the constructor and generateStandardPredecessors each
	 * fill it with "String" and "Integer".
	 */
	public static final Vector<String> PREDECESSORS = new Vector<String>();

	private AttributeModifierProposal() {
		super(new String[] { "prior", "transient", "findable", "mutable",
				"optional", "symmetric(<target>)" });
		PREDECESSORS.add("String");
		PREDECESSORS.add("Integer");
	}

	@Override
	protected Integer skipToToken(ITextViewer viewer, int offset) {
		return offset;
	}

	@Override
	protected boolean isValid(char c, int offset, IDocument doc) {
		return checkForTypeSuffix(doc, offset);
	}

	@Override
	protected boolean isInvalid(char c, int offset, IDocument doc) {
		// The ':' check stops the scan before it can pass back over the colon that separates a
		// name from its type.
		if (c == '}' || c == '[' || c == ':' || c == '{' || c == ';'
				|| offset == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The character at offset must be whitespace; the word before it is gathered backwards up to
	 * the previous whitespace or offset 0, where the character at 0 itself is not included. The
	 * word then has to match a PREDECESSORS entry exactly.
	 */
	private boolean checkForTypeSuffix(IDocument doc, int offset) {
		int offsetCopy = offset;
		try {
			char c = doc.getChar(offsetCopy);
			if (Character.isWhitespace(c)) {
				StringBuilder builder = new StringBuilder();
				offsetCopy--;
				if (offsetCopy < 0) {
					return false;
				}
				do {
					c = doc.getChar(offsetCopy);
					if (Character.isWhitespace(c) || offsetCopy == 0) {
						break;
					} else {
						builder.append(c);
						offsetCopy--;
					}
				} while (true);

				String currentString = builder.reverse().toString();
				for (String s : PREDECESSORS) {
					if (s.equals(currentString)) {
						return true;
					}
				}
			} else {
				return false;
			}
		} catch (BadLocationException e) {
			return false;
		}
		return false;
	}

	/**
	 * Resets the shared list to its two defaults, removing anything added since.
	 */
	public void generateStandardPredecessors() {
		PREDECESSORS.clear();
		PREDECESSORS.add("String");
		PREDECESSORS.add("Integer");
	}

}
