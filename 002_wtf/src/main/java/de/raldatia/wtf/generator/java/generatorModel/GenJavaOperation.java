package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenOperationVisitorReturn;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * An operation declared in the class that owns it. A constructor is an operation with the empty
 * name whose return type is its class.
 */
public final class GenJavaOperation extends GenOperation {

	/**
	 * The empty name marks a constructor, so a regular operation must never be given an empty
	 * name.
	 */
	private static final String CONSTRUCTOR_NAME = "";

	private GenJavaOperation(final String name, final List<GenParameter> parameters, final GenOperationState state) {
		super(name, parameters, state);
	}

	/**
	 * The caller supplies the state as it is, unlike the overload below, which always builds a
	 * fully parsed state.
	 */
	public static GenJavaOperation create(final String name, final List<GenParameter> parameters, final GenOperationState state) {
		return new GenJavaOperation(name, parameters, state);
	}

	/**
	 * Creates a fully parsed operation; the return type is referenced directly, so a later rename of
	 * the type shows in the operation.
	 */
	public static GenJavaOperation create(final String name, final GenVisibility visibility, final List<GenParameter> parameters,
			final Collection<GenException> exceptions, final String methodBody, final GenType returnType,
			final Collection<GenOperationModifier> modifiers, final GenComment comment) {
		return new GenJavaOperation(name, parameters, GenFullParsedOperationState.create(comment, exceptions,
				GenTypeReferenceByReference.create(returnType), modifiers, visibility, methodBody));
	}

	/**
	 * Creates a constructor of the given class: no name, no modifiers, and the class as return type.
	 */
	public static GenJavaOperation createConstructor(final GenClassClass owner, final GenVisibility visibility, final List<GenParameter> parameters,
			final Collection<GenException> exceptions, final String methodBody, final GenComment comment) {
		// The owner is passed as the return type and referenced, so renaming the class also
		// renames what the constructor returns. Constructors always get an empty modifier list.
		return create(CONSTRUCTOR_NAME, visibility, parameters, exceptions, methodBody, owner, new Vector<GenOperationModifier>(), comment);
	}

	@Override
	public <X> X accept(final GenOperationVisitorReturn<X> visitor) {
		return visitor.handleJavaOperation(this);
	}

	/**
	 * The signature, e.g. "accept(a.b.Visitor visitor)", so that overloads with equal names are told
	 * apart by their parameters.
	 */
	@Override
	public String toString() {
		// Two overloads with the same name give different strings, so this string can tell them
		// apart where the name alone cannot.
		return GenOperationSignature.create(this.getName(), this.getParameters()).toString();
	}

}
