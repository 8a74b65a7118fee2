package de.raldatia.wtf.generator.java.generatorModel;

/**
 * Visibilities whose toString yields the Java keyword text; the package visibility has none.
 */
public enum GenVisibility {
	/**
	 * min depends on this order of openness: PRIVATE 0 < DEFAULT 1 < PROTECTED 2 < PUBLIC 3.
	 */
	PUBLIC("public", 3),
	PROTECTED("protected", 2),
	PRIVATE("private", 0),
	DEFAULT("", 1);

	private final String t;

	/**
	 * How widely the visibility opens a member: private is the narrowest, public the widest.
	 */
	private final int openness;

	private GenVisibility(final String t, final int openness) {
		this.t = t;
		this.openness = openness;
	}

	/**
	 * Returns the more restrictive of this and the other visibility, e.g. PUBLIC.min(PRIVATE) is
	 * PRIVATE.
	 */
	public GenVisibility min(final GenVisibility other) {
		// With equal openness this is returned, e.g. DEFAULT.min(DEFAULT).
		return this.openness <= other.openness ? this : other;
	}

	@Override
	public String toString() {
		return t;
	}
}
