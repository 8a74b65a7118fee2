/*
 * Checks three behaviours of WTFConfiguration in a real source viewer over a small model: syntax
 * colours, base-type proposals after an attribute colon, and auto-closing braces. Each test gets a
 * fresh shell, viewer and partitioned document, and the shell is disposed afterwards.
 */
package de.raldatia.wtf.tooling.editor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor's configuration in a JFace source viewer, set up as Eclipse sets up a WTF document
 * (comment partitions under the WTF partitioning). Needs a display, e.g. xvfb-run.
 */
public class WTFConfigurationTest {

	/**
	 * Holds a comment, a keyword (group), a base type (String) and an attribute "a : " with no
	 * type yet, where the proposal and brace tests act.
	 */
	private static final String MODEL = "# shop model #\nShop : group = [\n\tItem : class = {\n"
			+ "\t\tname : String;\n\t\ta : \n\t};\n];\n";

	private Shell shell;
	private SourceViewer viewer;
	private WTFConfiguration configuration;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		viewer = new SourceViewer(shell, null, SWT.NONE);
		configuration = new WTFConfiguration(ColorManager.create());
		viewer.configure(configuration);
		Document document = new Document(MODEL);
		// The partitioner is registered under the WTF partitioning and connected before the
		// document reaches the viewer, so the comment partition exists when the viewer colours the
		// text.
		FastPartitioner partitioner = new FastPartitioner(WTFPartitionScanner.getInstance(),
				new String[] { WTFPartitionScanner.WTF_COMMENT_PARTITION });
		document.setDocumentPartitioner(WTFPartitionScanner.WTF_PARTITIONER, partitioner);
		partitioner.connect(document);
		viewer.setDocument(document);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	private RGB colourOf(String text) {
		// The first occurrence of the text decides; "model", for example, lies inside the leading
		// comment.
		return viewer.getTextWidget().getStyleRangeAtOffset(MODEL.indexOf(text)).foreground.getRGB();
	}

	@Test
	public void coloursKeywordBaseTypeAndComment() {
		assertEquals(WTFColorConstants.WTF_KEYWORD, colourOf("group"));
		assertEquals(WTFColorConstants.BASETYPE, colourOf("String"));
		assertEquals(WTFColorConstants.WTF_COMMENT, colourOf("model"));
	}

	@Test
	public void proposesBaseTypesAfterAttributeColon() {
		// The first "a : " is the typeless attribute, because "name : " ends in "e : "; adding its
		// 4 characters puts the offset where a type is expected.
		int offset = MODEL.indexOf("a : ") + 4;
		ICompletionProposal[] proposals = configuration.getContentAssistant(viewer)
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, offset);
		List<String> names = new ArrayList<String>();
		for (ICompletionProposal proposal : proposals) {
			names.add(proposal.getDisplayString());
		}
		// Exactly the two base types in alphabetical order; the user type Item is not among them.
		assertEquals(List.of("Integer", "String"), names);
	}

	@Test
	public void typingOpeningBraceInsertsClosingOne() throws Exception {
		int offset = MODEL.indexOf("a : ") + 4;
		viewer.getTextWidget().setCaretOffset(offset);
		// An insert on the widget passes through the viewer like typing, so the auto-edit strategy
		// applies and yields "{}" with the caret at offset + 1.
		viewer.getTextWidget().insert("{");
		assertEquals("{}", viewer.getDocument().get(offset, 2));
		assertEquals(offset + 1, viewer.getTextWidget().getCaretOffset());
	}
}
