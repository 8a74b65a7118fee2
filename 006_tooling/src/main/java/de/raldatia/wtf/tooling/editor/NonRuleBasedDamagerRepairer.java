package de.raldatia.wtf.tooling.editor;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.custom.StyleRange;

/**
 * Damager and repairer for partitions that have one colour throughout, like WTF-comments: any
 * change damages the whole partition, which is then painted with one text attribute.
 */
public class NonRuleBasedDamagerRepairer implements IPresentationDamager, IPresentationRepairer {

	private final TextAttribute textAttribute;

	public NonRuleBasedDamagerRepairer(TextAttribute textAttribute) {
		this.textAttribute = textAttribute;
	}

	@Override
	public void setDocument(IDocument document) {
		// The partition alone decides damage and colour; the document is not needed.
	}

	@Override
	public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent event,
			boolean documentPartitioningChanged) {
		// Any change damages the whole partition, so it is always repainted as one piece.
		return partition;
	}

	@Override
	public void createPresentation(TextPresentation presentation, ITypedRegion region) {
		// One style range over the whole damaged region, taking the foreground, background and
		// style of the single text attribute.
		presentation.addStyleRange(new StyleRange(region.getOffset(), region.getLength(),
				textAttribute.getForeground(), textAttribute.getBackground(), textAttribute.getStyle()));
	}
}
