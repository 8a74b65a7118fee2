/*
 * Queues tokens first in, first out, and hands them out while skipping comment and whitespace
 * tokens, which are stored but never returned. hasNext scans the whole list for a visible token,
 * so callers check it before next, removeFirst or peek.
 */
package de.raldatia.wtf.common.stream;

import de.raldatia.wtf.common.token.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * TokenStream Implementierung welches wie der SimpleTokenStream funktioniert
 * jedoch sollen alle Kommentare und Whitespaces nie zurückgegeben werden.
 */
public final class FilteredTokenStream implements TokenStream {
	
	private final List<Token> data;

	private FilteredTokenStream() {
		this.data = new ArrayList<Token>();
	}

	private FilteredTokenStream(List<Token> aData) {
		this.data = aData;
	}

	public static FilteredTokenStream create() {
		return new FilteredTokenStream();
	}

	@Override
	public void add(Token t) {
		this.data.add(t);
	}

	@Override
	public Token next() {
		// Removes tokens from the front until one is neither comment nor whitespace, and the
		// skipped ones are gone for good. For example, [whitespace, comment, identifier] returns
		// the identifier and leaves the list empty.
		Token result = this.data.get(0);
		this.data.remove(0);
		while ((result.isCommentToken()) || (result.isWhitespaceToken())) {
			result = this.data.get(0);
			this.data.remove(0);
		}
		return result;
	}

	@Override
	public boolean hasNext() {
		for (Token t : this.data) {
			if ((!t.isCommentToken()) && (!t.isWhitespaceToken())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean removeFirst() {
		if (this.hasNext()) {
			Token result = this.data.get(0);
			this.data.remove(0);
			while (result.isWhitespaceToken() || (result.isCommentToken())) {
				result = this.data.get(0);
				this.data.remove(0);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Token peek() {
		Token result = this.data.get(0);
		
		// Looks ahead without removing anything: each filtered token is replaced by the one at the
		// next index until a visible token turns up.
		for (int i = 1; i < this.data.size(); i++) {
			if ((result.isCommentToken()) || (result.isWhitespaceToken())) {
				result = this.data.get(i);
			} else {
				return result;
			}
		}
		return result;
	}

	@Override
	public TokenStream copy() {
		// The copy gets its own list, so reading either stream does not use up the other's tokens.
		List<Token> copyData = new ArrayList<Token>();
		copyData.addAll(this.data);
		return new FilteredTokenStream(copyData);
	}
}
