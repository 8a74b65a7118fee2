/*
 * Parses a class body from the token stream, starting at the "=" after the class name, into an
 * ExceptionClassType when built by createForException and a RegularClassType otherwise. The
 * expected form is optional supertype names each followed by "+", then "{", the members, "}", and
 * class modifiers. Supertypes are first checked by tryPossibleExceptions on stream.copy() to
 * choose which error to report. Each member is chosen by its first token: an identifier and ":"
 * start an attribute or, after "[[", an operation, and "(" starts a constructor. Recoverable
 * errors go into the shared exceptions collection and parsing continues.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassModifier;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ExceptionClassType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.NoCurlyBracketOpenException;
import de.raldatia.wtf.common.exception.parser.NoEqualException;
import de.raldatia.wtf.common.exception.parser.NoPlusSymbolException;
import de.raldatia.wtf.common.exception.parser.NoSemicolonException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public final class RegularClassParser {
	
	private final TokenStream stream;
	
	private final Collection<AbstractParserException> exceptions;

	/**
	 * True for an "exception" class: the same body, built as an ExceptionClassType.
	 */
	private final boolean exceptionClass;

	private RegularClassParser(TokenStream stream, Collection<AbstractParserException> exceptions, boolean exceptionClass) {
		this.stream = stream;
		this.exceptions = exceptions;
		this.exceptionClass = exceptionClass;
	}

	protected static RegularClassParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new RegularClassParser(stream, exceptions, false);
	}

	protected static RegularClassParser createForException(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new RegularClassParser(stream, exceptions, true);
	}

	/**
	 * A missing "=" propagates as NoEqualException; firstToken becomes the class's first token.
	 */
	protected ClassType parse(final Name name, final Token firstToken) throws AbstractParserException {
		try {
			ParserUtils.requireAndRemoveEqualToken(this.stream);
		} catch (final NoEqualException e) {
			throw e;
		}
		
		final Collection<Attribute> attributes = new Vector<Attribute>();
		
		final Collection<ClassModifier> modifiers = new Vector<ClassModifier>();
		
		final Collection<ClassType> subTypes = new Vector<ClassType>();
		
		final Collection<Operation> operations = new Vector<Operation>();
		
		final List<Type> superTypes = new Vector<Type>();;

		final Collection<Constructor> constructors = new Vector<Constructor>();
		
		// The class object exists before any member is parsed because it is passed as owner to
		// constructors and as containing type to operations.
		final ClassType classResult = this.exceptionClass
				? ExceptionClassType.create(
						name, modifiers, attributes, superTypes, operations,
						constructors, firstToken, subTypes)
				: RegularClassType.create(
				name, modifiers, attributes, superTypes, operations,
				constructors, firstToken, subTypes);

		// A NoCurlyBracketOpenException, from the pre-check or from a missing "{", is recorded and
		// the members are still parsed; other exceptions such as NoPlusSymbolException end the
		// parse. If the pre-check throws, no supertypes are added and no "{" is removed.
		try {
			classResult.getSuperTypes().addAll(this.parseSuperTypes());
			ParserUtils.requireAndRemoveCurlyBracketOpenToken(this.stream);
		} catch (final NoCurlyBracketOpenException e) {
			this.exceptions.add(e);
		}
		
		// checkClassEnd runs after hasNext and removes the closing "}" when it finds one, so the
		// loop ends with it consumed; an end token also stops the loop without an error here.
		while (this.stream.hasNext() && !this.checkClassEnd() && !this.stream.peek().isEndToken()) {
			final Token currentToken = this.stream.peek();
			if (currentToken.isIdentifierToken()) {
				try {
					final IdentifierToken token = ParserUtils.requireAndRemoveIdentifier(this.stream);
					parseClassElement(
							classResult, constructors, attributes, operations,
							token.stringRepresentation(), classResult, token);
				} catch (final NoSemicolonException e) {
					// A NoSemicolonException ends the class parse; any other member error is
					// recorded and the stream is advanced by skipToSemicolonToken so the next
					// member can be read.
					throw e;
				} catch (final AbstractParserException e) {
					this.exceptions.add(e);
					ParserUtils.skipToSemicolonToken(this.stream);
				}
			} else if (currentToken.isBracketOpenToken()) {
				this.parseConstructor(currentToken, constructors, classResult);
			} else {
				// Any other token is required to be "}". checkClassEnd in the loop condition has
				// already taken a "}", so this call throws for an unexpected token and ends the class
				// parse.
				ParserUtils.requireAndRemoveCurlyBracketCloseToken(this.stream);
			}
		}
		modifiers.addAll(ClassModifierParser.create(this.stream, this.exceptions).parse(classResult));
		
		// The last token is the head of the stream after the modifiers, not the last consumed
		// token.
		classResult.setLastToken(this.stream.peek());
		
		return classResult;
	}
	
	private void parseConstructor(final Token firstToken, final Collection<Constructor> constructors, final ClassType owner) throws AbstractParserException {
		constructors.add(
				ConstructorParser.create(
						this.stream, this.exceptions).parse(firstToken, owner));
	}

	/**
	 * Each name must be followed by "+", so "= Base + Other + {" yields two proxies and the loop
	 * stops at "{". Each proxy holds its name as a ByNameState and spans the name's first to last
	 * token.
	 */
	private Collection<TypeProxy> parseSuperTypes() throws AbstractParserException {
		final Collection<TypeProxy> superTypes = new Vector<TypeProxy>();
		final TokenStream copy = this.stream.copy();
		RegularClassParser.tryPossibleExceptions(copy);
		while(this.stream.hasNext() && this.stream.peek().isIdentifierToken()) {
			final NameParser nameParser = NameParser.createNameParser(this.stream);
			final Name currentSuperTypeName = nameParser.parse();
			ParserUtils.requireAndRemovePlusSymbol(this.stream);
			ByNameState byName = ByNameState.create(currentSuperTypeName);
			TypeProxy typeProxy = TypeProxy.create(currentSuperTypeName.getFirstToken(), byName);
			typeProxy.setLastToken(currentSuperTypeName.getLastToken());
			superTypes.add(typeProxy);
		}
		return superTypes;
	}

	/**
	 * A missing "+" followed by an identifier or "{", as in "= Base {", rethrows
	 * NoPlusSymbolException; any other following token gives a NoCurlyBracketOpenException at the
	 * copy's starting token.
	 */
	private static void tryPossibleExceptions(final TokenStream copy) throws AbstractParserException {
		final Token firstPosition = copy.peek();
		try {
			while (copy.hasNext() && copy.peek().isIdentifierToken()) {
					final NameParser nameParser = NameParser.createNameParser(copy);
					nameParser.parse();
					ParserUtils.requireAndRemovePlusSymbol(copy);
			}
		} catch (final NoPlusSymbolException e) {
			if (copy.hasNext() && (copy.peek().isIdentifierToken() || copy.peek().isCurlyBracketOpenToken())) {
				throw e;
			} else {
				throw NoCurlyBracketOpenException.create(firstPosition);
			}
		}
	}

	/**
	 * Requires ":" after the member name; "[[" is removed and starts an operation, and anything
	 * else starts an attribute.
	 */
	private void parseClassElement(final ClassType classResult, final Collection<Constructor> constructors, 
			final Collection<Attribute> attributes, final Collection<Operation> operations, final String name, final ClassType containingType, final IdentifierToken firstToken) throws AbstractParserException {
		ParserUtils.requireAndRemoveColonToken(this.stream);
		final Token nextToken = this.stream.peek();
		if (nextToken.isDoubleSquareBracketOpenToken()) {
			this.stream.removeFirst();
			operations.add(OperationParser.create(this.stream, this.exceptions).parse(name, containingType, firstToken));
		} else {
			attributes.add(AttributeParser.create(this.stream, this.exceptions).parse(name, firstToken));
		}
	}

	/**
	 * On "}" it removes the token and returns true, so a true result has already consumed the end
	 * of the class body.
	 */
	private boolean checkClassEnd() {
		if (!this.stream.peek().isCurlyBracketCloseToken()) {
			return false;
		}
		this.stream.removeFirst();
		return true;
	}

}
