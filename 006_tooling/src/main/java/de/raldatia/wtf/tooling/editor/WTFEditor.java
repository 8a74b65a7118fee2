package de.raldatia.wtf.tooling.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * WTF-editor. Uses the WTF configuration and brings the WTF console into view
 * when created.
 * 
 */
public class WTFEditor extends TextEditor {

	private final ColorManager colorManager = ColorManager.create();

	/**
	 * Erzeugt den eigentlichen Text-Editor und bindet die Komponenten fuer die
	 * Content-Assistenz ein. WTF-Konsole aktivieren.
	 */
	public WTFEditor() {
		// The configuration must be set before the editor creates its viewer; that is why it is
		// done in the constructor.
		super();

		setSourceViewerConfiguration(new WTFConfiguration(colorManager));

		// Requires an active workbench page when the editor is created.
		ConsoleWriter.displayConsoleView();

	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
