package de.raldatia.wtf.generator.java.generatorModel;

/**
 * Class modifiers whose toString yields the Java keyword text.
 */
public enum GenClassModifier {
	ABSTRACT("abstract"),
	STATIC("static");

	/**
	 * Keyword text that toString returns instead of the constant name.
	 */
	private final String t;

	private GenClassModifier(final String t) {
		this.t = t;
	}

	@Override
	public String toString() {
		return t;
	}
}
