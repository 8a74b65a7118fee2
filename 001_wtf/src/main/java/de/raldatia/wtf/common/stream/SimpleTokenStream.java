package de.raldatia.wtf.common.stream;

import de.raldatia.wtf.common.token.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * TokenStream Implementierung welches alle Token gleichbehandelt.
 * Grundsaetzliche Eigenschaften:
 * -Thread safety wird nicht sichergestellt
 * -Groesse ist nur nach oben beschraenkt (mb.)
 * -FIFO
 * -Hinzugefuegte Elemente sind gleichwertig (es gibt keine Priorisierung)
 * -Token koennen doppelt vorkommen
 * -Der TokenStream ist unstable.
 */
public final class SimpleTokenStream implements TokenStream {
	
	/**
	 * FIFO buffer: add appends at the end, and next, peek and removeFirst work on index 0.
	 */
	private final List<Token> data;

	private SimpleTokenStream() {
		this.data = new ArrayList<Token>();
	}

	private SimpleTokenStream(List<Token> aData) {
		this.data = aData;
	}

	public static SimpleTokenStream create() {
		return new SimpleTokenStream();
	}

	@Override
	public void add(Token t) {
		this.data.add(t);
	}

	@Override
	public Token next() {
		// Throws IndexOutOfBoundsException on an empty stream; check hasNext() first.
		Token result = this.data.get(0);
		this.data.remove(0);
		return result;
	}

	@Override
	public boolean hasNext() {
		return !this.data.isEmpty();
	}

	@Override
	public boolean removeFirst() {
		// Unlike next(), this never throws on an empty stream and returns false instead.
		if (hasNext()) {
			this.data.remove(0);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Token peek() {
		// Same precondition as next(); nothing is removed.
		return this.data.get(0);
	}

	@Override
	public TokenStream copy() {
		// The copy gets its own list, so reads on one do not affect the other. Tokens are shared.
		List<Token> copyData = new ArrayList<Token>();
		copyData.addAll(this.data);
		return new SimpleTokenStream(copyData);
	}
}
