/*
 * Models a list type with one element type, as in "Integer*". Equality, hashing, printing and
 * ordering between lists are all derived from the element type, so nested lists such as
 * "Integer**" recurse down to their innermost element. compareTo places lists against the other
 * type kinds through nested visitors. standardize returns the list unchanged.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.constants.parser.AstDescriptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * A list of elements of one type, written "T*".
 */
public final class ListType extends CollectionType {

	private static final long serialVersionUID = -5402391906390911138L;
	/**
	 * XORed into the element hash, so a list's hash always differs from the hash of its element
	 * type alone.
	 */
	private static final int HASHCODE_CONSTANT = 54353455;

	private ListType(final Token firstToken, final Type of, final Token lastToken) {
		super(firstToken, of, lastToken);
	}

	public static ListType create(final Token firstToken, final Type of) {
		// The span is left without a last token.
		return new ListType(firstToken, of, null);
	}

	public static ListType create(final Token firstToken, final Type of, final Token lastToken) {
		return new ListType(firstToken, of, lastToken);
	}

	/**
	 * Two lists are equal when their element types are; tokens are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof ListType) {
			return this.getOf().equals(((ListType) o).getOf());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.getOf().hashCode() ^ HASHCODE_CONSTANT;
	}

	@Override
	public String toString() {
		return this.getOf() + AstDescriptionConstants.ASTERISK_TOKEN;
	}

	/**
	 * Uses the element's type string rather than its toString, so this may differ from toString
	 * for the same list.
	 */
	@Override
	public String getTypeString() {
		return this.getOf().getTypeString() + AstDescriptionConstants.ASTERISK_TOKEN;
	}

	/**
	 * Ordering: lists come after proxies and base types and before all other types; two lists are
	 * ordered by their element types.
	 */
	@Override
	public int compareTo(final Type o) {
		// Dispatches on the other type's kind, first atomic, composite or proxy, then on the
		// concrete kind within the first two.
		return o.accept(new TypeVisitorReturn<Integer>() {

			@Override
			public Integer handle(final AtomicType atomicType) {
				return atomicType.accept(new AtomicTypeVisitorReturn<Integer>() {

					@Override
					public Integer handle(final BaseType baseType) {
						return 1;
					}

					@Override
					public Integer handle(final ClassType classType) {
						return -1;
					}
				});
			}

			@Override
			public Integer handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<Integer>() {

					@Override
					public Integer handle(final ListType list) {
						// Delegates to the element types, so Integer* against String* orders as
						// Integer against String.
						return ListType.this.getOf().compareTo(list.getOf());
					}

					@Override
					public Integer handle(final MapType map) {
						return -1;
					}

					@Override
					public Integer handle(final ProductType product) {
						return -1;
					}

					@Override
					public Integer handle(final SumType sum) {
						return -1;
					}

					@Override
					public Integer handle(final ThrownType thrownType) {
						return -1;
					}
				});
			}

			@Override
			public Integer handle(final TypeProxy typeProxy) {
				return 1;
			}
		});
	}

	/**
	 * A list is the supertype of no type, not even of a list of subtypes of its element type.
	 */
	@Override
	public boolean isSupertypeOf(final Type type) {
		return false;
	}

	@Override
	public Type standardize() {
		// Already in standard form; the element type is not standardized either.
		return this;
	}

	@Override
	public boolean isThrownType() {
		// False whatever the element type is.
		return false;
	}

	/**
	 * Each accept overload dispatches to the list case of its composite visitor kind.
	 */
	@Override
	public void accept(final CompositeTypeVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(final CompositeTypeVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final CompositeTypeVisitorException<X> v) throws X {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final CompositeTypeVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}
}
