/*
 * Reports a constructor reference that fails a check, and marks the reference itself in the
 * editor. The caller's message is prefixed to the reference's string form.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.ConstructorReference;

/**
 * Signals an invalid ConstructorReference
 *
 */
public final class InvalidConstructorReferenceException extends EditorMarkableConstructorException {

	private InvalidConstructorReferenceException(final ConstructorReference constructorReference, final String message){
		// The message and the reference text are concatenated directly, with no separator inserted
		// between them.
		super(constructorReference, message + constructorReference.toString());
	}
	
	public static InvalidConstructorReferenceException create(final ConstructorReference constructorReference, final String message) {
		return new InvalidConstructorReferenceException(constructorReference, message);
	}
}
