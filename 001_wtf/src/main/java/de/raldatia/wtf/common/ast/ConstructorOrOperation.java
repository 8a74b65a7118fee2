package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.token.Token;

import java.io.Serializable;

/**
 * Common base of constructors and operations: a signature of name and parameters, the class that
 * contains it and the type it returns.
 */
public abstract class ConstructorOrOperation extends SyntaxObject {

	private static final long serialVersionUID = -2284411417880452932L;

	private final Signature signature;

	private final ClassType containingType;

	private final Type returnType;

	protected ConstructorOrOperation(final String name, final ProductType parameters, final ClassType containingType,
			final Type returnType, final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
		// The signature is built once and never replaced, so name and parameters stay fixed for
		// the object's lifetime.
		this.signature = new Signature(name, parameters);
		this.containingType = containingType;
		this.returnType = returnType;
	}

	/**
	 * The name; a constructor's name is empty.
	 */
	public String getName() {
		return this.signature.getName();
	}

	public ProductType getParameters() {
		return this.signature.getParameters();
	}

	public ClassType getContainingType() {
		return this.containingType;
	}

	/**
	 * The returned type; for a constructor the class it constructs.
	 */
	public Type getReturnType() {
		return this.returnType;
	}

	public Signature getSignature() {
		return this.signature;
	}

	/**
	 * Double dispatch: constructors call handleConstructor, operations handleOperation.
	 */
	public abstract void accept(ConstructorOrOperationExceptionVisitor<TaskException> visitor) throws TaskException;

	/**
	 * Name and parameters of a constructor or operation. Two signatures are equal when names and
	 * parameters are equal, so an operation overrides the operation of a supertype with an equal
	 * signature.
	 */
	public static final class Signature implements Serializable {

		private static final long serialVersionUID = 3152962203530380441L;

		private final String name;

		private final ProductType parameters;

		/**
		 * Package-private, so signatures are created only inside this package, in practice by
		 * ConstructorOrOperation.
		 */
		Signature(final String name, final ProductType parameters) {
			this.name = name;
			this.parameters = parameters;
		}

		public String getName() {
			return this.name;
		}

		public ProductType getParameters() {
			return this.parameters;
		}

		@Override
		public boolean equals(final Object o) {
			if (o instanceof Signature) {
				final Signature other = (Signature) o;
				// Name and parameters must not be null: equals and hashCode call methods on both.
				return this.name.equals(other.getName()) && this.parameters.equals(other.getParameters());
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Uses the same fields as equals, so equal signatures give equal hashes and can serve
			// as map keys for override lookup.
			return this.name.hashCode() ^ this.parameters.hashCode();
		}

		@Override
		public String toString() {
			// No separator between name and parameters. For a constructor the name is empty, so
			// only the parameters are printed.
			return this.name + this.parameters;
		}
	}
}
