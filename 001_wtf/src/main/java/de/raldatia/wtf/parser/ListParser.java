package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Token;

/**
 * Wraps an already parsed type in one list type for each following "*", so "T**" is a list of
 * lists of T. Each list ends at the token after its own "*".
 */
final class ListParser {

	private final TokenStream stream;

	private ListParser(final TokenStream stream) {
		this.stream = stream;
	}

	static ListParser create(final TokenStream stream) {
		return new ListParser(stream);
	}

	Type parse(final Token firstToken, final Type of) {
		Type result = of;
		// With no "*" the given type is returned unchanged, so callers may call this
		// unconditionally.
		while (this.stream.peek().isAsteriskToken()) {
			this.stream.removeFirst();
			// Every layer shares the element type's first token.
			result = ListType.create(firstToken, result, this.stream.peek());
		}
		return result;
	}

}
