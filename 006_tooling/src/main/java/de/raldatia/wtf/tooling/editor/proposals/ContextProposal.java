/*
 * Base for all content-assist proposal sets. getProposals asks the subclass for an anchor offset,
 * then walks backward from it one character at a time. At each character isInvalid is checked
 * before isValid. The first invalid character ends the search with null, and the first valid one
 * builds proposals for the word before the caret. Each proposal is a PROPOSALS entry starting with
 * that word and replaces it when applied.
 */
package de.raldatia.wtf.tooling.editor.proposals;

import java.util.Collection;
import java.util.Vector;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public abstract class ContextProposal {

	/**
	 * A null entry ends the list, so a fixed-size array can be filled from index 0 with unused
	 * trailing slots.
	 */
	public final String[] PROPOSALS;

	protected ContextProposal(String[] proposals) {
		this.PROPOSALS = proposals;
	}

	public ICompletionProposal[] getProposals(ITextViewer viewer,
			int documentOffset) {
		Integer offsetToken = skipToToken(viewer, documentOffset);
		// A null anchor means the context does not fit, and no proposals are returned.
		if (offsetToken == null) {
			return null;
		}
		return getProposalsTransitively(viewer, offsetToken, documentOffset);
	}

	protected abstract Integer skipToToken(ITextViewer viewer,
			int documentOffset);

	/**
	 * Collects characters backward from the caret until whitespace. "a: Str|" gives "Str", and a
	 * caret right after a space gives "". An offset before the start throws BadLocationException,
	 * so a word that reaches the document start also gives "".
	 */
	protected String getQualifier(IDocument document, int documentOffset) {
		StringBuffer buffer = new StringBuffer();
		int pos = documentOffset;
		try {
			char c;
			do {
				pos--;
				c = document.getChar(pos);
				if (!Character.isWhitespace(c)) {
					buffer.append(c);
				}
			} while (!(Character.isWhitespace(c)));
			return buffer.reverse().toString();

		} catch (BadLocationException e) {
			return "";
		}
	}

	protected ICompletionProposal[] getProposalsTransitively(
			ITextViewer viewer, int anchorOffset, int offset) {
		IDocument document = viewer.getDocument();
		int documentOffset = anchorOffset;
		do {
			try {
				// Offset 0 is still checked after the decrement from 1; the next pass returns null
				// here.
				if (documentOffset == 0) {
					return null;
				}
				documentOffset--;
				char c = document.getChar(documentOffset);

				// Checking isInvalid first means a character that fits both stops the search.
				if (isInvalid(c, documentOffset, document)) {
					return null;
				}

				if (isValid(c, documentOffset, document)) {
					// The qualifier is read at the caret, not at the anchor where the scan began.
					String qualifier = getQualifier(document, offset);
					return getExplicitProposals(qualifier, offset);
				}
			} catch (BadLocationException e) {
				// The exception is printed and the loop goes on at the next lower offset.
				e.printStackTrace();
			}
		} while (true);
	}

	/**
	 * With the caret at 10 and the qualifier "Str", "String" replaces offsets 7 to 10, and the
	 * cursor lands after the inserted word.
	 */
	private ICompletionProposal[] getExplicitProposals(String qualifier,
			int offset) {
		int qualifierLength = qualifier.length();

		Collection<ICompletionProposal> props = new Vector<ICompletionProposal>();

		for (String proposal : PROPOSALS) {
			if (proposal == null) {
				/*
				 * finish because another proposal is not possible
				 */
				break;
			}
			// Matching is case-sensitive; an empty qualifier matches every entry.
			if (proposal.startsWith(qualifier)) {
				props.add(new CompletionProposal(proposal, offset
						- qualifierLength, qualifierLength, proposal.length()));
			}
		}

		ICompletionProposal[] proposals = new ICompletionProposal[props.size()];

		return props.toArray(proposals);
	}

	protected abstract boolean isValid(char c, int documentOffset,
			IDocument document);

	protected abstract boolean isInvalid(char c, int documentOffset,
			IDocument document);
}
