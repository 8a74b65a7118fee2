/*
 * Reads an operation's signature after its name: the parameter product through ProductParser,
 * "->", the return type through TypeParser, the closing "]]", any "abstract" modifiers and the
 * final semicolon. A missing structural token is thrown and ends the operation, while a repeated
 * modifier goes into the shared error list. The resulting Operation keeps the class type it was
 * parsed in.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.OperationModifier;
import de.raldatia.wtf.common.ast.OperationModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.NoBracketOpenException;
import de.raldatia.wtf.common.exception.parser.OperationModifierAlreadyAddedException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.Vector;

/**
 * Parses an operation after its "name : [[", i.e. "( parameters ) -> Type ]] modifiers ;". The
 * only modifier is "abstract"; a repeated one is recorded as an error and dropped. A missing ";"
 * is thrown.
 */
final class OperationParser {

	private final TokenStream stream;

	private final Collection<AbstractParserException> exceptions;

	private OperationParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		this.exceptions = exceptions;
	}

	static OperationParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new OperationParser(stream, exceptions);
	}

	/**
	 * The operation ends at the token after its ";".
	 */
	Operation parse(final String name, final ClassType containingType, final IdentifierToken firstToken) throws AbstractParserException {
		// The "(" is only peeked and not consumed, so ProductParser starts on it.
		if (!this.stream.peek().isBracketOpenToken()) {
			throw NoBracketOpenException.create(this.stream.peek());
		}
		final ProductType parameters = ProductParser.create(this.stream, this.exceptions).parse();
		ParserUtils.requireAndRemoveArrowToken(this.stream);
		final Type returnType = TypeParser.create(this.stream, this.exceptions).parse();
		// After the return type, the double bracket must close the signature before any modifiers
		// can follow.
		ParserUtils.requireAndRemoveDoubleSquareBracketCloseToken(this.stream);
		final Collection<OperationModifier> modifiers = new Vector<OperationModifier>();
		while (this.stream.peek().isOperationModifierToken()) {
			final Token token = this.stream.next();
			// Every operation modifier token becomes an abstract modifier, whose last token is the
			// one after the keyword.
			final OperationModifier modifier = OperationModifierAbstract.create(token, this.stream.peek());
			// A second "abstract" that compares equal to the first is recorded as an error and
			// dropped.
			if (modifiers.contains(modifier)) {
				this.exceptions.add(OperationModifierAlreadyAddedException.create(token));
			} else {
				modifiers.add(modifier);
			}
		}
		ParserUtils.requireAndRemoveSemicolonToken(this.stream);
		return Operation.create(name, modifiers, parameters, containingType, returnType, firstToken, this.stream.peek());
	}

}
