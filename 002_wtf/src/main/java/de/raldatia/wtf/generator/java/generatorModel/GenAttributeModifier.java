package de.raldatia.wtf.generator.java.generatorModel;

/**
 * Attribute modifiers whose toString yields the Java keyword text.
 */
public enum GenAttributeModifier {
	FINAL("final"),
	TRANSIENT("transient"),
	STATIC("static");

	/**
	 * The keyword as it is written into the generated source.
	 */
	private final String t;

	private GenAttributeModifier(final String t) {
		this.t = t;
	}

	@Override
	public String toString() {
		return t;
	}
}
