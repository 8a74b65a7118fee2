package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.NoEqualException;
import de.raldatia.wtf.common.exception.parser.NoGroupElementException;
import de.raldatia.wtf.common.exception.parser.NoGroupException;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.exception.parser.SkipReachedEndTokenException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.Vector;

/**
 * Parses a token stream, which must end with an EndToken, into a Model. A model is a sequence of
 * groups "Name : group = [ elements ];"; the elements are nested groups, classes "Name : class =
 * ... ;" and exception classes "Name : exception = ... ;". Every name is qualified by the names of
 * its enclosing groups. Types are kept by name; the referencers resolve them later.
 * <p>
 * The parser does not stop at the first error: it records it, skips to the next ";" and goes on,
 * so that one parse reports as many errors as possible. If any error was recorded, parse throws
 * NoValidTokenStreamException and getExceptions gives the errors.
 */
public final class Parser {

	private final TokenStream stream;

	private final Collection<AbstractParserException> exceptions;

	private Parser(final TokenStream stream) {
		this.stream = stream;
		// Also handed to every class parser, so errors from classes land in this same collection
		// in the order they are found.
		this.exceptions = new Vector<AbstractParserException>();
	}

	public static Parser create(final TokenStream stream) {
		return new Parser(stream);
	}

	/**
	 * The model spans from the first token to the EndToken.
	 */
	public Model parse() throws NoValidTokenStreamException {
		// The model starts at the first token, before anything is removed. A stream holding only
		// the EndToken gives an empty model and no error.
		final Model model = Model.create(this.stream.peek());
		try {
			while (!this.stream.peek().isEndToken()) {
				try {
					model.addGroup(this.parseTopLevelGroup());
				} catch (final SkipReachedEndTokenException e) {
					// The stream ended inside a group; this is the error unless one was recorded already.
					if (this.exceptions.isEmpty()) {
						this.exceptions.add(e);
					}
					break;
				} catch (final AbstractParserException e) {
					this.exceptions.add(e);
					// At the EndToken this skip throws, and the outer catch ends the loop; the
					// error that caused the skip is recorded already.
					ParserUtils.skipToSemicolonToken(this.stream);
				}
			}
		} catch (final SkipReachedEndTokenException e) {
			// Skipping after the last error reached the end of the stream.
		}
		// Set before the error check, so the model's end is set even when the parse fails.
		model.setLastToken(this.stream.peek());
		if (!this.exceptions.isEmpty()) {
			// The exception carries no details; callers read them from getExceptions.
			throw new NoValidTokenStreamException();
		}
		return model;
	}

	/**
	 * @return the errors recorded by the last parse, in the order they were found
	 */
	public Collection<AbstractParserException> getExceptions() {
		return this.exceptions;
	}

	/**
	 * Only groups may stand at the top level.
	 */
	private Group parseTopLevelGroup() throws AbstractParserException {
		final IdentifierToken identifier = ParserUtils.requireAndRemoveIdentifier(this.stream);
		final Token colon = ParserUtils.requireAndRemoveColonToken(this.stream);
		if (!this.stream.peek().isGroupToken()) {
			throw NoGroupException.create(this.stream.peek());
		}
		// The "group" token is removed only after the check, so on NoGroupException it stays in
		// the stream for the skip.
		this.stream.removeFirst();
		return this.parseGroup(UnqualifiedName.create(identifier, colon), identifier);
	}

	/**
	 * Parses a group after its "Name : group", up to and including its ";". The group ends at the
	 * token after that ";". An error in one element is recorded and the parse goes on after the
	 * next ";". Reaching the end of the stream inside the group is thrown, so that the enclosing
	 * group, or parse at the top level, records it.
	 */
	private Group parseGroup(final Name name, final IdentifierToken firstToken) throws AbstractParserException {
		try {
			ParserUtils.requireAndRemoveEqualToken(this.stream);
		} catch (final NoEqualException e) {
			// Without "=" the group can still be read, so the error is recorded only.
			this.exceptions.add(e);
		}
		// A missing "[" throws out of the group; the caller then skips to the next ";", which may
		// lie among this group's elements.
		ParserUtils.requireAndRemoveSquareBracketOpenToken(this.stream);
		final Collection<GroupElement> elements = new Vector<GroupElement>();
		final Group group = Group.create(name, elements, firstToken);
		// "[]" gives a group with no elements.
		while (!this.checkGroupEnd()) {
			if (this.stream.peek().isEndToken()) {
				throw SkipReachedEndTokenException.create(this.stream.peek());
			}
			try {
				this.parseGroupElement(name, elements);
			} catch (final AbstractParserException e) {
				this.exceptions.add(e);
				// If no ";" is left, this skip throws at the EndToken and leaves this group too.
				ParserUtils.skipToSemicolonToken(this.stream);
			}
		}
		// A missing ";" after "]" throws, so the caller drops the whole group.
		ParserUtils.requireAndRemoveSemicolonToken(this.stream);
		group.setLastToken(this.stream.peek());
		return group;
	}

	/**
	 * Parses "Name : group ...", "Name : class ... ;" or "Name : exception ... ;" and adds it to
	 * the elements. A class ends at the token after its ";".
	 */
	private void parseGroupElement(final Name groupName, final Collection<GroupElement> elements) throws AbstractParserException {
		final IdentifierToken identifier = ParserUtils.requireAndRemoveIdentifier(this.stream);
		final Token colon = ParserUtils.requireAndRemoveColonToken(this.stream);
		// Elements are qualified by the full name of the enclosing group.
		final Name name = groupName.addName(identifier, colon);
		final Token kind = this.stream.peek();
		if (kind.isGroupToken()) {
			this.stream.removeFirst();
			elements.add(this.parseGroup(name, identifier));
		} else if (kind.isClassToken() || kind.isExceptionToken()) {
			this.stream.removeFirst();
			final RegularClassParser classParser = kind.isClassToken()
					? RegularClassParser.create(this.stream, this.exceptions)
					: RegularClassParser.createForException(this.stream, this.exceptions);
			final ClassType classType = classParser.parse(name, identifier);
			elements.add(classType);
			// The class's ";" is consumed here, not by the class parser.
			ParserUtils.requireAndRemoveSemicolonToken(this.stream);
			classType.setLastToken(this.stream.peek());
		} else {
			// The unexpected token is left in the stream; the caller's skip starts from it.
			throw NoGroupElementException.create(kind);
		}
	}

	/**
	 * Consumes the "]" as a side effect when it returns true.
	 */
	private boolean checkGroupEnd() {
		if (!this.stream.peek().isSquareBracketCloseToken()) {
			return false;
		}
		this.stream.removeFirst();
		return true;
	}

}
