/*
 * Content-assist processor that merges the proposals of a fixed set of context proposal providers
 * into one array. The constructor registers seven providers. On each completion request every
 * provider is asked, in that same order, for proposals at the caret offset; null arrays and null
 * entries are dropped and the rest are concatenated. Context information, its validator and error
 * messages are not supported.
 */
package de.raldatia.wtf.tooling.editor;

import de.raldatia.wtf.tooling.editor.proposals.AttributeModifierProposal;
import de.raldatia.wtf.tooling.editor.proposals.BaseTypeProposal;
import de.raldatia.wtf.tooling.editor.proposals.ClassModifierProposal;
import de.raldatia.wtf.tooling.editor.proposals.ClassProposal;
import de.raldatia.wtf.tooling.editor.proposals.ContextProposal;
import de.raldatia.wtf.tooling.editor.proposals.GroupProposal;
import de.raldatia.wtf.tooling.editor.proposals.OperationBaseTypeProposal;
import de.raldatia.wtf.tooling.editor.proposals.UserTypeProposal;

import java.util.Collection;
import java.util.Vector;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class CompletionProcessor implements IContentAssistProcessor {

	/**
	 * Shared empty array, so computeContextInformation never returns null.
	 */
	private final IContextInformation[] NO_CONTEXTS= new IContextInformation[0];
	/**
	 * Typing any of these characters can open the proposal popup on its own when the assistant has
	 * auto activation enabled.
	 */
	private final char[] ACTIVATION_CHARS= new char[] {'c', 'g', 'i', 's', 'p', 't', 'f', 'm', 'o', 'a', 'I', 'S'};
	/**
	 * Providers are kept in insertion order, which fixes the order of entries in the returned
	 * array.
	 */
	private final Collection<ContextProposal> proposals = new Vector<ContextProposal>();
	
	public CompletionProcessor() {
		proposals.add(BaseTypeProposal.create());
		proposals.add(GroupProposal.create());
		proposals.add(ClassProposal.create());
		proposals.add(AttributeModifierProposal.create());
		proposals.add(ClassModifierProposal.create());
		proposals.add(OperationBaseTypeProposal.create());
		proposals.add(UserTypeProposal.create());
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {
		Collection<ICompletionProposal> result = new Vector<ICompletionProposal>();

		for(ContextProposal proposal: this.proposals) {
			ICompletionProposal[] checkedProposals = proposal.getProposals(viewer, documentOffset);
			// A provider may return null, or an array with null slots; both are skipped.
			if(checkedProposals != null) {
				for(ICompletionProposal current: checkedProposals) { 
					if(current != null) { 
						result.add(current); 
					} 
				} 
			} 
		}

		// With no matches this yields an empty array rather than null.
		return result.toArray(new CompletionProposal[result.size()]);
	}

	/**
	 * {@inheritDoc}
	 */
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {
		return NO_CONTEXTS;
	}

	/**
	 * {@inheritDoc}
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return ACTIVATION_CHARS;
	}

	/**
	 * {@inheritDoc}
	 */
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getErrorMessage() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
