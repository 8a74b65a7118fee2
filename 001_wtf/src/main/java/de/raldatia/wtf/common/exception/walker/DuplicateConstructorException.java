/*
 * Reports a constructor written twice. The editor span and the invalid-constructor marker come
 * from the shared constructor base, and the constructor's text appears without its
 * superconstructors.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.Constructor;

/**
 * Signals the attempt, to write a double constructor.
 *
 */
public final class DuplicateConstructorException extends EditorMarkableConstructorException {


	private DuplicateConstructorException(final Constructor constructor){
		super(constructor, "Duplicate copnstructor: " + constructor.toStringWithoutSuperconstructors());
	}
	
	public static DuplicateConstructorException create(final Constructor constructor) {
		return new DuplicateConstructorException(constructor);
	}
}
