package de.raldatia.wtf.tooling.editor;

import org.eclipse.swt.graphics.RGB;

/**
 * 
 * This class holds all the RGB constants for the syntax highlighter
 * in the WTF-Editor.
 *
 */
public interface WTFColorConstants {
	/**
	 * Colors for syntax highlighting, one per kind of token.
	 */
	RGB WTF_COMMENT			= new RGB(0, 128, 0);
	RGB BASETYPE			= new RGB(0, 0, 124);
	RGB WTF_KEYWORD			= new RGB(128, 0, 0);
	RGB WTF_SYMBOLS			= new RGB(128, 0, 128);
	/**
	 * Background color for the editor.
	 */
	RGB BACKGROUND				= new RGB(255, 255, 255);
	RGB OTHER				= new RGB(0, 0, 0);
	RGB MODIFIERS			= new RGB(204, 0, 0);
}
