package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;

/**
 * Parses "( name1 : T1, name2 : T2, ... )" into a ProductType; "()" is the empty product. The
 * product ends at the token after ")", each element at the token after its type.
 */
final class ProductParser {

	private final TokenStream stream;

	private final Collection<AbstractParserException> exceptions;

	private ProductParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		// The caller's error collection; TypeParser records into it too.
		this.exceptions = exceptions;
	}

	static ProductParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new ProductParser(stream, exceptions);
	}

	ProductType parse() throws AbstractParserException {
		// Consumes the opening "(". Callers dispatch here only when that token is present.
		final Token firstToken = this.stream.next();
		final ProductType product = ProductType.create(firstToken);
		// Checked once, so "()" gives an empty product, while a trailing comma as in "(a : T,)"
		// asks for another identifier and throws.
		boolean nextElement = !this.stream.peek().isBracketCloseToken();
		while (nextElement) {
			final IdentifierToken name = ParserUtils.requireAndRemoveIdentifier(this.stream);
			ParserUtils.requireAndRemoveColonToken(this.stream);
			// A missing type is recorded by TypeParser, so the element keeps a null type and the
			// product goes on.
			final Type type = TypeParser.create(this.stream, this.exceptions).parse();
			// The element ends at the token after its type, a "," or the ")".
			product.addElement(ProductElementType.create(name.getIdentifier(), type, name, this.stream.peek()));
			nextElement = this.stream.peek().isCommaToken();
			if (nextElement) {
				this.stream.removeFirst();
			}
		}
		// Without a "," the list is over, so anything but ")" throws here.
		ParserUtils.requireAndRemoveBracketCloseToken(this.stream);
		product.setLastToken(this.stream.peek());
		return product;
	}

}
