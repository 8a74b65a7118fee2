/*
 * Reports a type name that resolves to none of the known types. The name is kept for handlers and
 * appended to the message, and the error is placed at the token's position.
 */
package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.token.Token;

public final class InvalidTypeReferenceException extends ReferencerException {

	private static final long serialVersionUID = -8216115954693202252L;
	/**
	 * Kept so handlers can read the unresolved name directly instead of parsing it out of the
	 * message.
	 */
	private final Name name;

	private InvalidTypeReferenceException(final String message, final Name name, final Token posToken) {
		// The prefix passed by create ends in a colon and a space, so the name's text follows it
		// directly.
		super(posToken, message + name.toString());
		this.name = name;
	}
	
	public static InvalidTypeReferenceException create(final Name name, final Token posToken) {
		return new InvalidTypeReferenceException("The provided Type does not match to any given Types: ", name, posToken);
	}
	public Name getName() {
		return this.name;
	}
	
}
