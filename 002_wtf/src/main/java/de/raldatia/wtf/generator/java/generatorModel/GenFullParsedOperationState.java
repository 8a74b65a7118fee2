/*
 * Holds everything about an operation except its name and parameters, and hands itself to four
 * kinds of operation-state visitor. Objects are made only through create. Comment, visibility and
 * body can be replaced later through setters. Exceptions, return type and modifiers are final
 * references, but the two collections can still be changed through the objects their getters
 * return.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitor;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorException;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturn;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitorReturnException;

import java.util.Collection;

/**
 * Operation state that holds every part of an operation apart from its name and parameters:
 * comment, thrown exceptions, return type, modifiers, visibility and body. The collections are
 * kept by reference.
 */
public final class GenFullParsedOperationState implements GenOperationState {

	/**
	 * Not final, unlike exceptions, return type and modifiers, because setComment may replace it.
	 */
	private GenComment comment;

	private final Collection<GenException> exceptions;

	/**
	 * Fixed at creation; there is no setter, so changing the return type means building a new
	 * state.
	 */
	private final GenTypeReference returntyp;

	private final Collection<GenOperationModifier> modifiers;

	private GenVisibility visibility;

	/**
	 * Kept as source text and replaced as a whole by setMethodBody.
	 */
	private String methodBody;

	private GenFullParsedOperationState(final GenComment comment, final Collection<GenException> exceptions, final GenTypeReference returntyp,
			final Collection<GenOperationModifier> modifiers, final GenVisibility visibility, final String methodBody) {
		this.comment = comment;
		this.exceptions = exceptions;
		this.returntyp = returntyp;
		this.modifiers = modifiers;
		this.visibility = visibility;
		this.methodBody = methodBody;
	}

	public static GenFullParsedOperationState create(final GenComment comment, final Collection<GenException> exceptions,
			final GenTypeReference returntyp, final Collection<GenOperationModifier> modifiers, final GenVisibility visibility,
			final String methodBody) {
		return new GenFullParsedOperationState(comment, exceptions, returntyp, modifiers, visibility, methodBody);
	}

	@Override
	public void accept(final GenOperationStateVisitor visitor) {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final GenOperationStateVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final GenOperationStateVisitorException<Y> visitor) throws Y {
		visitor.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final GenOperationStateVisitorReturnException<X, Y> visitor) throws Y {
		// The only visitor variant here that both returns a value and may throw the visitor's
		// exception type.
		return visitor.handle(this);
	}

	public GenComment getComment() {
		return this.comment;
	}

	public void setComment(final GenComment comment) {
		this.comment = comment;
	}

	/**
	 * Returns the stored collection itself, so changes made through it change this state.
	 */
	public Collection<GenException> getExceptions() {
		return this.exceptions;
	}

	public GenTypeReference getReturntyp() {
		return this.returntyp;
	}

	public Collection<GenOperationModifier> getModifiers() {
		return this.modifiers;
	}

	public GenVisibility getVisibility() {
		return this.visibility;
	}

	public void setVisibility(final GenVisibility visibility) {
		this.visibility = visibility;
	}

	public String getMethodBody() {
		return this.methodBody;
	}

	public void setMethodBody(final String methodBody) {
		this.methodBody = methodBody;
	}

}
