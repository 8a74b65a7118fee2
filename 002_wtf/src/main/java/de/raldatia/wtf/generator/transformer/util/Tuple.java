package de.raldatia.wtf.generator.transformer.util;

/**
 * An immutable pair of two values, e.g. a generated type together with the exceptions a model type
 * throws, or the start and end of a text range.
 */
public class Tuple<A, B> {

	private final A a;

	private final B b;

	/**
	 * Either value may be null. There is no equals or hashCode, so two tuples are equal only if
	 * they are the same object.
	 */
	public Tuple(final A a, final B b) {
		this.a = a;
		this.b = b;
	}

	public A getA() {
		return this.a;
	}

	public B getB() {
		return this.b;
	}

}
