package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.ConstructorReference;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Parses a constructor "( parameters ) = A(T1, T2) + B() ;". The part from "=" on is optional;
 * each reference names a class and the parameter types of the constructor it calls, and stays
 * unresolved (by name) until the referencers run.
 */
final class ConstructorParser {

	private final TokenStream stream;

	private final Collection<AbstractParserException> exceptions;

	private ConstructorParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		this.exceptions = exceptions;
	}

	static ConstructorParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new ConstructorParser(stream, exceptions);
	}

	/**
	 * The stream stands on the "(" given as first token. The constructor ends at the token after
	 * its ";".
	 */
	Constructor parse(final Token firstToken, final ClassType owner) throws AbstractParserException {
		// Parameters are read from the "(" the stream stands on.
		final ProductType parameters = ProductParser.create(this.stream, this.exceptions).parse();
		final Collection<ConstructorReference> superConstructors = new Vector<ConstructorReference>();
		if (this.stream.peek().isEqualToken()) {
			// Drops "=". At least one reference must follow, so "= ;" fails inside
			// parseConstructorReference with a missing identifier.
			this.stream.removeFirst();
			superConstructors.add(this.parseConstructorReference());
			// References are joined by "+", so "= A(T) + B()" yields two entries in source order.
			while (this.stream.peek().isPlusSymbolToken()) {
				this.stream.removeFirst();
				superConstructors.add(this.parseConstructorReference());
			}
		}
		ParserUtils.requireAndRemoveSemicolonToken(this.stream);
		return Constructor.create(parameters, owner, superConstructors, firstToken, this.stream.peek());
	}

	/**
	 * Reads "Name(T1, T2)"; "Name()" refers to the constructor without parameters.
	 */
	private ConstructorReference parseConstructorReference() throws AbstractParserException {
		final Token firstToken = this.stream.peek();
		final Name name = NameParser.createNameParser(this.stream).parse();
		// The class is kept by name only. Its span ends at the token after the name, that is, at
		// the "(".
		final TypeProxy type = TypeProxy.create(firstToken, ByNameState.create(name), this.stream.peek());
		ParserUtils.requireAndRemoveBracketOpenToken(this.stream);
		final List<Type> paramTypes = new Vector<Type>();
		// An immediate ")" means no parameters, so "Name()" yields an empty list and not a type
		// error.
		boolean nextType = !this.stream.peek().isBracketCloseToken();
		while (nextType) {
			paramTypes.add(TypeParser.create(this.stream, this.exceptions).parse());
			// A comma demands another type, so "A(T,)" fails inside TypeParser.
			nextType = this.stream.peek().isCommaToken();
			if (nextType) {
				this.stream.removeFirst();
			}
		}
		ParserUtils.requireAndRemoveBracketCloseToken(this.stream);
		return ConstructorReference.create(ConstructorByTypeAndSignatureState.create(type, paramTypes));
	}

}
