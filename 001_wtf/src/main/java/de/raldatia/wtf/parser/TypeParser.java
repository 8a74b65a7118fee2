/*
 * Parses one type expression by its first token: "{" gives a sum, "(" a product, "[" a map, and an
 * identifier a by-name TypeProxy, which a trailing "!" turns into a ThrownType. A "*" after any of
 * these hands the parsed type to ListParser to build a list type. When no start token matches and
 * no "*" follows, NoTypeException is added to the shared collection instead of being thrown and
 * null is returned, so callers must handle a null type.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.NoTypeException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;

final class TypeParser {

	private final TokenStream stream;
	
	private final Collection<AbstractParserException> exceptions;
	
	private TypeParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		this.exceptions = exceptions;
	}
	
	static TypeParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new TypeParser(stream, exceptions);
	}

	Type parse() throws AbstractParserException {
		final Token firstToken = this.stream.peek();		
		Type type = null;
		if (firstToken.isCurlyBracketOpenToken()) {
			type = SumParser.create(this.stream, this.exceptions).parse();
		} else if (firstToken.isBracketOpenToken()) {
			type = ProductParser.create(this.stream, this.exceptions).parse();
		} else if (firstToken.isIdentifierToken()) {
			final Name typeName = NameParser.createNameParser(this.stream).parse();
			final ByNameState typeProxyState = ByNameState.create(typeName);
			// The proxy's last token is the token after the name, peeked before any "!" is taken.
			final Type typeProxy = TypeProxy.create(firstToken, typeProxyState, this.stream.peek());
			if(this.stream.peek().isExclamationToken()) {
				this.stream.next();
				type = ThrownType.create(firstToken, typeProxy, this.stream.peek());
			}else {
				type = typeProxy;
			}
		} else if (firstToken.isSquareBracketOpenToken()){
			type = MapParser.create(this.stream, this.exceptions).parse();
		}
		
		if(this.stream.hasNext() && this.stream.peek().isAsteriskToken()) {
			// A "*" follows the element type, as in "A*"; the list keeps the element's first
			// token.
			return ListParser.create(this.stream).parse(firstToken, type);
		}
		
		if(type == null) {
			this.exceptions.add(NoTypeException.create(this.stream.peek()));
		}
		return type;
	}

}
