/*
 * Reports a cycle of constructor calls found while resolving references. The calling constructor
 * is shown without its superconstructors, and the error is placed at the given token.
 */
package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.token.Token;

public final class CyclicConstructorCallException extends ReferencerException {
	private CyclicConstructorCallException(final Constructor callingConstructor, final Token posToken) {
		// The constructor's text is built here during creation, so callingConstructor must be
		// non-null at this point.
		super(posToken, "Cyclic constructor call found for: " + callingConstructor.toStringWithoutSuperconstructors());
	}
	
	public static CyclicConstructorCallException create(final Constructor callingConstructor, final Token posToken) {
		return new CyclicConstructorCallException(callingConstructor, posToken);
	}
}
