/*
 * Reads the part of an attribute declaration that follows its name and colon: first the type
 * through TypeParser, then a run of modifier tokens, then the closing semicolon. The stream and
 * the shared error collection are passed on to the nested TypeParser, so errors recorded there
 * land in the same list. Duplicate modifiers are found with contains on the modifiers collected so
 * far, which means the check depends on how the modifier classes define equality.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.ast.AttributeModifierFindable;
import de.raldatia.wtf.common.ast.AttributeModifierMutable;
import de.raldatia.wtf.common.ast.AttributeModifierPrior;
import de.raldatia.wtf.common.ast.AttributeModifierSymmetric;
import de.raldatia.wtf.common.ast.AttributeModifierTransient;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.AttributeModifierAlreadyAddedException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.Vector;

/**
 * Parses an attribute after its "name :", i.e. "Type modifiers ;". The modifiers are "prior",
 * "transient", "findable", "mutable" and "symmetric(partner)"; a repeated one is recorded as an
 * error and dropped. A missing ";" is thrown.
 */
final class AttributeParser {

	private final TokenStream stream;

	/**
	 * This collection is shared with the caller. Recoverable errors are appended here instead of
	 * thrown, so one parse can report several.
	 */
	private final Collection<AbstractParserException> exceptions;

	private AttributeParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		this.exceptions = exceptions;
	}

	static AttributeParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new AttributeParser(stream, exceptions);
	}

	/**
	 * The attribute ends at the token after its ";".
	 */
	Attribute parse(final String name, final IdentifierToken firstToken) throws AbstractParserException {
		final Type type = TypeParser.create(this.stream, this.exceptions).parse();
		final Collection<AttributeModifier> modifiers = new Vector<AttributeModifier>();
		// The loop runs while the next token is any attribute modifier. The first other token,
		// normally ";", ends the list.
		while (this.stream.peek().isAttributeModifierToken()) {
			final Token token = this.stream.next();
			final AttributeModifier modifier;
			if (token.isPriorModifierToken()) {
				// A modifier's last token is the token after its keyword. It is read with peek
				// after next has consumed the keyword.
				modifier = AttributeModifierPrior.create(token, this.stream.peek());
			} else if (token.isTransientToken()) {
				modifier = AttributeModifierTransient.create(token, this.stream.peek());
			} else if (token.isFindableToken()) {
				modifier = AttributeModifierFindable.create(token, this.stream.peek());
			} else if (token.isMutableToken()) {
				modifier = AttributeModifierMutable.create(token, this.stream.peek());
			} else {
				// Any modifier token not matched above is taken as symmetric, which needs
				// "(partner)". A missing bracket or identifier is thrown and ends the attribute.
				ParserUtils.requireAndRemoveBracketOpenToken(this.stream);
				final IdentifierToken partner = ParserUtils.requireAndRemoveIdentifier(this.stream);
				ParserUtils.requireAndRemoveBracketCloseToken(this.stream);
				modifier = AttributeModifierSymmetric.create(token, partner, this.stream.peek());
			}
			// The check relies on the modifiers' equals. When two occurrences compare equal, the
			// second token is recorded as an error and its modifier is dropped.
			if (modifiers.contains(modifier)) {
				this.exceptions.add(AttributeModifierAlreadyAddedException.create(token));
			} else {
				modifiers.add(modifier);
			}
		}
		// The attribute's last token is read only after the ";" is removed, so it is the token
		// that follows the declaration.
		ParserUtils.requireAndRemoveSemicolonToken(this.stream);
		return Attribute.create(name, type, modifiers, firstToken, this.stream.peek());
	}

}
