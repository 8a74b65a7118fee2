/*
 * Reports a constructor reference that matched more than one constructor. All the matching
 * constructors are listed in the message, and the error is marked at the reference's token.
 */
package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;

public final class DuplicateConstructorException extends ReferencerException {

	private DuplicateConstructorException(final Collection<Constructor> duplicateConstructors, final Token posNode) {
		// The collection's own toString supplies the list text, so the matches appear in the
		// collection's iteration order and format.
		super(posNode, "Found duplicate constructors while trying to match a constructor reference: " + duplicateConstructors);
	}
	
	public static DuplicateConstructorException create(final Collection<Constructor> duplicateConstructors, final Token posNode) {
		return new DuplicateConstructorException(duplicateConstructors, posNode);
	}
}
