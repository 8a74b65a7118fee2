/*
 * Reports an invalid list of constructor references in a calling constructor, and marks that
 * constructor in the editor. The caller's message is joined to the constructor's full string form.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.Constructor;

/**
 * Signals an invalid list of constructor references in a calling constructor
 *
 */
public final class InvalidConstructorReferenceListException extends EditorMarkableConstructorException {

	private InvalidConstructorReferenceListException(final Constructor callingConstructor, final String message){
		// Unlike DuplicateConstructorException, this uses the full toString, so superconstructor
		// details appear in the message, and no separator is added.
		super(callingConstructor, message + callingConstructor.toString());
	}

	public static InvalidConstructorReferenceListException create(final Constructor callingConstructor, final String message) {
		return new InvalidConstructorReferenceListException(callingConstructor, message);
	}
}
