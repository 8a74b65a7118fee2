package de.raldatia.wtf.common.ast;

/**
 * An immutable pair of two values.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public class Tuple<A, B> {

	/**
	 * Only the references are fixed. The values themselves may still change, e.g. the collections
	 * returned by Model.calcAllGroupsAndClasses.
	 */
	private final A first;

	private final B second;

	public Tuple(final A first, final B second) {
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
