/*
 * Models a named, non-composite type that can only be built through the create factory. Equality
 * tightens the inherited name check to BaseType instances. Ordering against any other type works
 * by visiting that type and choosing a fixed sign per kind. The four atomic-visitor accepts
 * complete the double dispatch begun in AtomicType. The prototype may only be another BaseType,
 * which is what lets getPrototype narrow its return type.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;
import de.raldatia.wtf.common.token.Token;

/**
 * simple types, these are all types that can be instantiated and do not contain types (no union
 * types and vector types)
 *
 */
public final class BaseType extends AtomicType {

	private static final long serialVersionUID = 1931081272975105826L;
	/**
	 * This value is mixed into the name hash, so a BaseType's hash differs from the bare name hash
	 * that AtomicType uses.
	 */
	private static final int HASHCODE_CONSTANT = 23123234;

	private BaseType(final Name typeName, final Token firstToken, final Token lastToken) {
		super(typeName, firstToken, lastToken);
	}

	public static BaseType create(final Name typeName, final Token firstToken, final Token lastToken) {
		return new BaseType(typeName, firstToken, lastToken);
	}

	@Override
	public boolean equals(final Object o) {
		// The superclass alone would accept any atomic type with the same name; also requiring a
		// BaseType means a name match with another atomic kind, such as a class type, gives false.
		final boolean resultSuper = super.equals(o);
		if (resultSuper && o instanceof BaseType) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Example: two base types with equal names have equal super hashes, and XOR with the same
		// constant keeps them equal, matching equals.
		return super.hashCode() ^ HASHCODE_CONSTANT;
	}

	@Override
	public String toString() {
		return getTypeName().toString();
	}

	@Override
	public String getTypeString() {
		return this.toString();
	}
	
	/**
	 * A BaseType sorts after every proxy and before composite and class types. Two base types sort
	 * in the lexicographic order of their names: names a and b give a negative result for
	 * a.compareTo(b).
	 */
	@Override
	public int compareTo(Type o) {
		return o.accept(new TypeVisitorReturn<Integer>() {

			@Override
			public Integer handle(TypeProxy s) {
				return +1;
			}

			@Override
			public Integer handle(CompositeType c) {
				return -1;
			}

			@Override
			public Integer handle(final AtomicType s) {
				return s.accept(new AtomicTypeVisitorReturn<Integer>() {

					@Override
					public Integer handle(BaseType baseType) {
						// toString is the type name, so this compares the two names as strings.
						return BaseType.this.toString().compareTo(baseType.toString());
					}

					@Override
					public Integer handle(ClassType clazz) {
						return -1;
					}
					
				});
			}
		});
	}	
	
	@Override
	public void accept(final AtomicTypeVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(final AtomicTypeVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final AtomicTypeVisitorException<Y> v) throws Y {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final AtomicTypeVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}

	@Override
	public boolean isSupertypeOf(final Type type) {
		// A base type is never reported as a supertype, not even of an equal base type.
		return false;
	}

	@Override
	public BaseType getPrototype() {
		// The cast depends on setPrototype admitting only BaseType values.
		return (BaseType) super.getPrototype();
	}

	@Override
	public void setPrototype(final Type prototype) {
		// A prototype of any other class is rejected with an ASTException naming both classes,
		// which keeps the cast in getPrototype from failing.
		if (!(prototype instanceof BaseType)) {
			throw new ASTException(new StringBuilder("The prototype \"").append(prototype.getClass())
					.append("\" does not match this type \"").append(this.getClass()).append("\"!").toString());
		}
		super.setPrototype(prototype);
	}

}
