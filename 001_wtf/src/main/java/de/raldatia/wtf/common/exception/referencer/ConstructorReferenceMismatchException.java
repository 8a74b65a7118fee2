/*
 * Reports a constructor reference that matched no constructor. It passes a fixed message and the
 * token where the reference appears to the shared referencer base, which derives the source span
 * from that token.
 */
package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.token.Token;

public final class ConstructorReferenceMismatchException extends ReferencerException {

	private ConstructorReferenceMismatchException(final Token posToken) {
		super(posToken, "No constructor matches with this reference." );
	}

	public static ConstructorReferenceMismatchException create(final Token posToken) {
		return new ConstructorReferenceMismatchException(posToken);
	}
}
