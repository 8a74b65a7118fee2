package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;

/**
 * Parses "[ Key -> Value ]" into a MapType. Unlike the other types, a map ends at its own "]".
 */
final class MapParser {

	private final TokenStream stream;

	private final Collection<AbstractParserException> exceptions;

	private MapParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		this.exceptions = exceptions;
	}

	static MapParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new MapParser(stream, exceptions);
	}

	Type parse() throws AbstractParserException {
		// Consumes the opening "[". TypeParser dispatches here only when that token is present.
		final Token firstToken = this.stream.next();
		final Type key = TypeParser.create(this.stream, this.exceptions).parse();
		// Key and value are full types, so maps nest, e.g. "[A -> [B -> C]]".
		ParserUtils.requireAndRemoveArrowToken(this.stream);
		final Type of = TypeParser.create(this.stream, this.exceptions).parse();
		// The "]" is kept as the last token, so the map's span ends on its own bracket.
		final Token lastToken = ParserUtils.requireAndRemoveSquareBracketCloseToken(this.stream);
		return MapType.create(firstToken, key, of, lastToken);
	}

}
