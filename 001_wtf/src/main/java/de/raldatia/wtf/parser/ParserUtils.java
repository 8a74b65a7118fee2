/*
 * Token-level helpers for the parsers, shared as static methods with no state of their own: each
 * call receives the TokenStream it works on. Parser and ProductParser call the requireAndRemove
 * methods in grammar order, and each returns the consumed token, so callers can use it as a
 * position or name. When a parser records an error, it then calls skipToSemicolonToken to get back
 * in step after the next ";". Every check peeks before it consumes, so a failed check never moves
 * the stream.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.exception.parser.NoArrowException;
import de.raldatia.wtf.common.exception.parser.NoBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoBracketOpenException;
import de.raldatia.wtf.common.exception.parser.NoColonException;
import de.raldatia.wtf.common.exception.parser.NoCurlyBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoCurlyBracketOpenException;
import de.raldatia.wtf.common.exception.parser.NoDoubleSquareBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoEqualException;
import de.raldatia.wtf.common.exception.parser.NoIdentifierException;
import de.raldatia.wtf.common.exception.parser.NoPlusSymbolException;
import de.raldatia.wtf.common.exception.parser.NoSemicolonException;
import de.raldatia.wtf.common.exception.parser.NoSquareBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoSquareBracketOpenException;
import de.raldatia.wtf.common.exception.parser.SkipReachedEndTokenException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

/**
 * Helpers shared by the parsers. Each requireAndRemove method looks at the next token: if it is of
 * the required kind it is removed and returned, otherwise the matching exception is thrown and the
 * token stays in the stream.
 */
final class ParserUtils {

	/**
	 * Not meant to be instantiated; every member is static.
	 */
	private ParserUtils() {
	}

	/**
	 * The exception is built from the token that is still next, so the error points at it.
	 * Parser.parseGroup only records a NoEqualException and goes on from that same token, which
	 * must then be "[".
	 */
	static Token requireAndRemoveEqualToken(final TokenStream stream) throws NoEqualException {
		if (!stream.peek().isEqualToken()) {
			throw NoEqualException.create(stream.peek());
		}
		// next() is reached only after the peek matched, so the removed token is the one just
		// checked.
		return stream.next();
	}

	static Token requireAndRemoveColonToken(final TokenStream stream) throws NoColonException {
		if (!stream.peek().isColonToken()) {
			throw NoColonException.create(stream.peek());
		}
		return stream.next();
	}

	static Token requireAndRemoveSemicolonToken(final TokenStream stream) throws NoSemicolonException {
		if (!stream.peek().isSemicolonToken()) {
			throw NoSemicolonException.create(stream.peek());
		}
		return stream.next();
	}

	/**
	 * Like every method here, this one throws without touching the stream, which keeps recovery at
	 * the caller's own position.
	 */
	static Token requireAndRemovePlusSymbol(final TokenStream stream) throws NoPlusSymbolException {
		if (!stream.peek().isPlusSymbolToken()) {
			throw NoPlusSymbolException.create(stream.peek());
		}
		return stream.next();
	}

	static Token requireAndRemoveArrowToken(final TokenStream stream) throws NoArrowException {
		if (!stream.peek().isArrowToken()) {
			throw NoArrowException.create(stream.peek());
		}
		return stream.next();
	}

	/**
	 * Returns the subtype so callers get the identifier text and its position, which Parser needs
	 * to build names.
	 */
	static IdentifierToken requireAndRemoveIdentifier(final TokenStream stream) throws NoIdentifierException {
		if (!stream.peek().isIdentifierToken()) {
			throw NoIdentifierException.create(stream.peek());
		}
		// The cast cannot fail, because isIdentifierToken was checked on this same token just
		// before.
		return (IdentifierToken) stream.next();
	}

	static Token requireAndRemoveCurlyBracketOpenToken(final TokenStream stream) throws NoCurlyBracketOpenException {
		if (!stream.peek().isCurlyBracketOpenToken()) {
			throw NoCurlyBracketOpenException.create(stream.peek());
		}
		return stream.next();
	}

	static Token requireAndRemoveCurlyBracketCloseToken(final TokenStream stream) throws NoCurlyBracketCloseException {
		if (!stream.peek().isCurlyBracketCloseToken()) {
			throw NoCurlyBracketCloseException.create(stream.peek());
		}
		return stream.next();
	}

	static Token requireAndRemoveSquareBracketOpenToken(final TokenStream stream) throws NoSquareBracketOpenException {
		if (!stream.peek().isSquareBracketOpenToken()) {
			throw NoSquareBracketOpenException.create(stream.peek());
		}
		return stream.next();
	}

	static Token requireAndRemoveSquareBracketCloseToken(final TokenStream stream) throws NoSquareBracketCloseException {
		if (!stream.peek().isSquareBracketCloseToken()) {
			throw NoSquareBracketCloseException.create(stream.peek());
		}
		return stream.next();
	}

	/**
	 * The doubled close bracket is a token kind of its own, checked separately from a single "]".
	 */
	static Token requireAndRemoveDoubleSquareBracketCloseToken(final TokenStream stream) throws NoDoubleSquareBracketCloseException {
		if (!stream.peek().isDoubleSquareBracketCloseToken()) {
			throw NoDoubleSquareBracketCloseException.create(stream.peek());
		}
		return stream.next();
	}

	static Token requireAndRemoveBracketOpenToken(final TokenStream stream) throws NoBracketOpenException {
		if (!stream.peek().isBracketOpenToken()) {
			throw NoBracketOpenException.create(stream.peek());
		}
		return stream.next();
	}

	static Token requireAndRemoveBracketCloseToken(final TokenStream stream) throws NoBracketCloseException {
		if (!stream.peek().isBracketCloseToken()) {
			throw NoBracketCloseException.create(stream.peek());
		}
		return stream.next();
	}

	/**
	 * Removes all tokens up to and including the next ";", so that parsing can go on after an error.
	 * The end token is never removed: reaching it throws, which ends the enclosing element too.
	 */
	static void skipToSemicolonToken(final TokenStream stream) throws SkipReachedEndTokenException {
		// For the tokens x y ; z, this removes x and y, then the ";", and leaves z next. For x
		// followed by the end token, it removes x and throws with the end token still next, so
		// Parser.parse still sees it.
		while (!stream.peek().isSemicolonToken()) {
			// Checked before each removal, so the end token is always seen before it could be
			// taken off the stream.
			if (stream.peek().isEndToken()) {
				throw SkipReachedEndTokenException.create(stream.peek());
			}
			stream.removeFirst();
		}
		// Removes the ";" itself, so the next element starts right after it.
		stream.removeFirst();
	}
}
