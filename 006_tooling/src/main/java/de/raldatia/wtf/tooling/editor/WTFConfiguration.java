/*
 * Source viewer setup for the WTF editor: it names the document partitioning and its two content
 * types, and wires highlighting, content assist, auto-closing braces and marker hovers to them.
 * Default text is coloured by a cached WTFRuleScanner, while text in the comment partition is
 * painted entirely in the comment colour. All colours come from the ColorManager passed in.
 */
package de.raldatia.wtf.tooling.editor;

import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.DefaultAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * 
 * Configuration for WTF-editor.
 * 
 * Defines some parts of the behaviour of the editor as the content assist for
 * auto completion.
 * 
 */
public class WTFConfiguration extends SourceViewerConfiguration {
	/**
	 * Scanners are built on first request and reused for the lifetime of this configuration.
	 */
	private WTFRuleScanner scanner;
	private WTFCommentScanner commentScanner;
	private final ColorManager colorManager;

	public WTFConfiguration(ColorManager colorManager) {
		this.colorManager = colorManager;
	}

	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// These must match the partition types that WTFPartitionScanner emits, or the reconciler
		// below would have no damager for comment regions.
		return new String[] { IDocument.DEFAULT_CONTENT_TYPE,
				WTFPartitionScanner.WTF_COMMENT_PARTITION };
	}

	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(
			ISourceViewer sourceViewer, String contentType) {
		// The same brace strategy is returned for every content type, comments included, as a
		// fresh instance on each call.
		return new IAutoEditStrategy[] { new WTFAutoClosingBraceAssist() };
	}

	@Override
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		// Tells the viewer to read partitions from the partitioning registered under this name,
		// which must be set on the document for the comment partition to appear.
		return WTFPartitionScanner.WTF_PARTITIONER;
	}

	protected WTFCommentScanner getCommentScanner() {
		if (commentScanner == null) {
			commentScanner = new WTFCommentScanner(colorManager);
		}
		return commentScanner;
	}

	protected WTFRuleScanner getScanner() {
		if (scanner == null) {
			scanner = WTFRuleScanner.create(colorManager);
		}
		return scanner;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		/* Content Assistant starten */
		ContentAssistant assistant = new ContentAssistant();
		IContentAssistProcessor assisstProcessor = new CompletionProcessor();
		// Only default content has a processor, so no proposals are offered inside comments.
		assistant.setContentAssistProcessor(assisstProcessor,
				IDocument.DEFAULT_CONTENT_TYPE);
		assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		
		return assistant;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();

		/* rule-based damager repairer (for syntax highlighting) */		
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		/* non-rule-based damager repairer (for WTF-comments) */
		NonRuleBasedDamagerRepairer ndr = new NonRuleBasedDamagerRepairer(
				new TextAttribute(
						colorManager.getColor(WTFColorConstants.WTF_COMMENT)));
		reconciler.setDamager(ndr, WTFPartitionScanner.WTF_COMMENT_PARTITION);
		reconciler.setRepairer(ndr, WTFPartitionScanner.WTF_COMMENT_PARTITION);

		return reconciler;
	}

	@Override
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		return new DefaultAnnotationHover();
	}

}
