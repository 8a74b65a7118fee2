/*
 * Builds a Name from an identifier followed by any number of "> identifier" pairs. For each pair
 * it keeps the Name that addName returns.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.stream.TokenStream;

/**
 * Parses a possibly qualified name "A>B>C". The name's last token is the token after it.
 */
final class NameParser {

	private final TokenStream stream;

	private NameParser(final TokenStream stream) {
		this.stream = stream;
	}

	static NameParser createNameParser(final TokenStream stream) {
		return new NameParser(stream);
	}

	Name parse() throws AbstractParserException {
		// A name that does not start with an identifier fails here, before any qualification is
		// tried.
		Name name = UnqualifiedName.create(ParserUtils.requireAndRemoveIdentifier(this.stream));
		while (this.stream.peek().isGreaterSymbolToken()) {
			this.stream.removeFirst();
			name = name.addName(ParserUtils.requireAndRemoveIdentifier(this.stream));
		}
		// This is set after the loop, so it marks the token that follows the whole name: for
		// "A>B;" it is the ";".
		name.setLastToken(this.stream.peek());
		return name;
	}

}
