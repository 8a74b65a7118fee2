/*
 * Collects the modifier keywords that may follow a class body, consuming tokens until the next one
 * is not a class modifier. It never throws. A repeated modifier goes into the shared error list,
 * and the modifiers found so far are kept in source order.
 */
package de.raldatia.wtf.parser;

import de.raldatia.wtf.common.ast.type.ClassModifier;
import de.raldatia.wtf.common.ast.type.ClassModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassModifierService;
import de.raldatia.wtf.common.ast.type.ClassModifierTransient;
import de.raldatia.wtf.common.ast.type.ClassModifierVisitable;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.parser.AbstractParserException;
import de.raldatia.wtf.common.exception.parser.ClassModifierAlreadyAddedException;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.Vector;

/**
 * Parses the modifiers after a class body ("abstract", "transient", "service", "visitable") in
 * source order. A repeated modifier is recorded as an error and dropped; parsing goes on.
 */
final class ClassModifierParser {

	private final TokenStream stream;

	private final Collection<AbstractParserException> exceptions;

	private ClassModifierParser(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		this.stream = stream;
		this.exceptions = exceptions;
	}

	static ClassModifierParser create(final TokenStream stream, final Collection<AbstractParserException> exceptions) {
		return new ClassModifierParser(stream, exceptions);
	}

	/**
	 * Stops at the first token that is no class modifier, normally the ";" ending the class.
	 */
	Collection<ClassModifier> parse(final ClassType classType) {
		final Collection<ClassModifier> result = new Vector<ClassModifier>();
		// With no modifiers at all, the result is an empty collection and the stream is left
		// untouched.
		while (this.stream.peek().isClassModifierToken()) {
			final Token token = this.stream.next();
			final ClassModifier modifier;
			if (token.isAbstractModifierToken()) {
				// The modifier's last token is the one following its keyword.
				modifier = ClassModifierAbstract.create(token, this.stream.peek());
			} else if (token.isTransientToken()) {
				modifier = ClassModifierTransient.create(token, this.stream.peek());
			} else if (token.isServiceToken()) {
				modifier = ClassModifierService.create(token, this.stream.peek());
			} else {
				// Any class modifier token not matched above is treated as visitable.
				modifier = ClassModifierVisitable.create(token, this.stream.peek());
			}
			// Duplicates are judged by the modifiers' equals. The first occurrence wins, and the
			// repeated token is reported.
			if (result.contains(modifier)) {
				this.exceptions.add(ClassModifierAlreadyAddedException.create(token));
			} else {
				result.add(modifier);
			}
		}
		return result;
	}

}
