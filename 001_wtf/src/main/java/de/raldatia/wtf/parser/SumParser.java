/*
 * Parses a sum type written as "{" types separated by commas "}", optionally followed by "!",
 * which wraps the sum in a ThrownType. "{}" gives an empty sum; a trailing comma, as in "{A, }",
 * throws NoTypeException at the "}", and a missing "}" throws NoCurlyBracketCloseException.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.NoCurlyBracketCloseException;
import de.raldatia.wtf.common.exception.parser.NoTypeException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;

final class SumParser {

	private final TokenStream stream;
	
	private final Collection<AbstractParserException> exceptions;
	
	private SumParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		this.exceptions = exceptions;
	}
	
	static SumParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new SumParser(stream, exceptions);
	}

	Type parse() throws AbstractParserException {
		// The first token is consumed without a check and becomes the sum's first token.
		final Token firstToken = this.stream.next();		
		final SumType sum = SumType.create(firstToken);
		// Stays true only while a type is still expected, that is at the start or after a comma.
		boolean nextTokenType = true;
		if(this.stream.peek().isCurlyBracketCloseToken()) {
			nextTokenType = false;
		}
		
		while(!this.stream.peek().isCurlyBracketCloseToken() && this.stream.hasNext() && nextTokenType ) {
			sum.add(TypeParser.create(this.stream, this.exceptions).parse());
			if(this.stream.peek().isCommaToken()) {
				this.stream.removeFirst();
				nextTokenType = true;
			} else {
				nextTokenType = false;
			}
		}
			
		if(nextTokenType) {
			throw NoTypeException.create(this.stream.peek());
		}

		if(this.stream.peek().isCurlyBracketCloseToken()) {
			this.stream.next();
			// The last token is the one after "}", which is also the ThrownType's last token when
			// "!" follows.
			sum.setLastToken(this.stream.peek());
			if(this.stream.peek().isExclamationToken()) {
				ThrownType  thrownType = ThrownType.create(sum.getFirstToken(), sum, sum.getLastToken());
				this.stream.next();
				return thrownType;
			}else {
				return sum;
			}
		}
		
		throw NoCurlyBracketCloseException.create(this.stream.peek());
		
		
	}

}
