package de.raldatia.wtf.tooling.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Hands out the colours of the WTF-editor. One shared instance keeps one colour per RGB value, so
 * the scanner, the configuration and the check command paint with the same colours.
 */
public class ColorManager {

	private static ColorManager instance;
	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	/**
	 * One instance for the whole program, made on first call.
	 */
	public static synchronized ColorManager create() {
		if (instance == null) {
			instance = new ColorManager();
		}
		return instance;
	}

	private ColorManager() {
	}

	/**
	 * Creates the colour on first request and returns the same one afterwards.
	 */
	public synchronized Color getColor(RGB rgb) {
		// RGB compares by its components, so equal colours share one Color object.
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
