package de.raldatia.wtf.persistence.utils;

/**
 * An immutable pair, for example a link together with its target.
 *
 * @param <A> type of the first element
 * @param <B> type of the second element
 */
public class Tuple<A, B> {

	private final A first;
	private final B second;

	/**
	 * Either element may be null. Without an equals override, tuples compare by identity.
	 */
	public Tuple(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return this.first;
	}

	public B getSecond() {
		return this.second;
	}
}
