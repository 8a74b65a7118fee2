package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturnException;
import de.raldatia.wtf.common.constants.referencer.BaseTypeConstants;
import de.raldatia.wtf.common.exception.ast.ASTException;
import de.raldatia.wtf.common.exception.parser.SumIsAnythingException;
import de.raldatia.wtf.common.token.Token;

/**
 * A type that is thrown as an exception, written "T!" or "{A,B}!".
 */
public final class ThrownType extends CompositeType {

	private static final long serialVersionUID = 4624458335127911470L;
	private static final int HASHCODE_CONSTANT = 34597112;
	private static final String EXCLAMATION = "!"; //$NON-NLS-1$

	private final Type underlyingType;

	private ThrownType(final Token firstToken, final Type underlyingType, final Token lastToken) {
		super(firstToken, lastToken);
		this.underlyingType = underlyingType;
	}

	/**
	 * The last token is left null.
	 */
	public static ThrownType create(final Token firstToken, final Type underlyingType) {
		return new ThrownType(firstToken, underlyingType, null);
	}

	public static ThrownType create(final Token firstToken, final Type underlyingType, final Token lastToken) {
		return new ThrownType(firstToken, underlyingType, lastToken);
	}

	public Type getUnderlyingType() {
		return this.underlyingType;
	}

	/**
	 * Two thrown types are equal when their underlying types are; tokens are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof ThrownType) {
			return this.underlyingType.equals(((ThrownType) o).getUnderlyingType());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR with a nonzero constant always changes the value, so T! never hashes the same as T.
		return this.underlyingType.hashCode() ^ HASHCODE_CONSTANT;
	}

	@Override
	public String toString() {
		return this.underlyingType + EXCLAMATION;
	}

	@Override
	public String getTypeString() {
		return this.underlyingType.getTypeString() + EXCLAMATION;
	}

	/**
	 * Ordering: thrown types come after proxies, base types, lists and maps and before sums,
	 * products and class types; two thrown types are ordered by their underlying types.
	 */
	@Override
	public int compareTo(final Type o) {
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
						return 1;
					}

					@Override
					public Integer handle(final MapType map) {
						return 1;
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
						return ThrownType.this.getUnderlyingType().compareTo(thrownType.getUnderlyingType());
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
	 * A thrown type is the supertype of the thrown types whose underlying type is a subtype of its
	 * own.
	 */
	@Override
	public boolean isSupertypeOf(final Type type) {
		if (type instanceof ThrownType) {
			// A thrown type is only compared with thrown types; it is never the supertype of an
			// unthrown type.
			return this.underlyingType.isSupertypeOf(((ThrownType) type).getUnderlyingType());
		}
		return false;
	}

	/**
	 * A thrown atomic type or proxy stays as it is, and "T!!" becomes "T!". A thrown sum of one
	 * element becomes the thrown element; a thrown sum of more becomes the standardized sum of its
	 * elements, each thrown. Products, lists and maps cannot be thrown (the first one met among
	 * the elements is reported), nor can Anything.
	 */
	@Override
	public Type standardize() throws SumIsAnythingException {
		return this.underlyingType.accept(new TypeVisitorReturnException<Type, SumIsAnythingException>() {

			@Override
			public Type handle(final AtomicType atomicType) {
				return ThrownType.this;
			}

			@Override
			public Type handle(final CompositeType compositeType) throws SumIsAnythingException {
				return compositeType.accept(new CompositeTypeVisitorReturnException<Type, SumIsAnythingException>() {

					@Override
					public Type handle(final ListType list) {
						// ASTException is unchecked, since this method declares no exception, so
						// it passes through the visitor unchanged. Only SumIsAnythingException is
						// declared.
						throw new ASTException("A list can not be thrown.");
					}

					@Override
					public Type handle(final MapType map) {
						throw new ASTException("A map can not be thrown.");
					}

					@Override
					public Type handle(final ProductType product) {
						throw new ASTException("A product can not be thrown.");
					}

					@Override
					public Type handle(final SumType sum) throws SumIsAnythingException {
						return ThrownType.this.standardizeThrownSum(sum);
					}

					@Override
					public Type handle(final ThrownType thrownType) throws SumIsAnythingException {
						// The outer marker is dropped and the inner thrown type is standardized,
						// so any depth collapses, e.g. T!!! becomes T!.
						return thrownType.standardize();
					}
				});
			}

			@Override
			public Type handle(final TypeProxy typeProxy) throws SumIsAnythingException {
				// A thrown Anything is rejected with the same exception as a sum containing
				// Anything.
				if (ThrownType.isAnything(typeProxy)) {
					throw new SumIsAnythingException();
				}
				return ThrownType.this;
			}
		});
	}

	private Type standardizeThrownSum(final SumType sum) throws SumIsAnythingException {
		// {A}! becomes A!, which is standardized again in case A is itself a sum or a thrown type.
		if (sum.getElements().size() == 1) {
			return ThrownType.create(this.getFirstToken(), sum.getElements().get(0), this.getLastToken()).standardize();
		}
		// The new sum and each new thrown type take this thrown type's tokens.
		final SumType thrownElements = SumType.create(this.getFirstToken(), this.getLastToken());
		for (final Type current : sum.getElements()) {
			// Elements are thrown and standardized in order, so {A,B}! becomes {A!,B!} before the
			// sum is standardized. The first product, list or map met throws here.
			thrownElements.add(ThrownType.create(this.getFirstToken(), current, this.getLastToken()).standardize());
		}
		return thrownElements.standardize();
	}

	/**
	 * True if the proxy refers to Anything, by name or by reference.
	 */
	private static boolean isAnything(final TypeProxy typeProxy) {
		return typeProxy.getState().accept(new TypeProxyStateVisitorReturn<Boolean>() {

			@Override
			public Boolean handle(final ByNameState byName) {
				// Only the written name is compared with the constant; the proxy need not be
				// referenced yet.
				return BaseTypeConstants.ANYTHING_CONSTANT.equals(byName.getName().toString());
			}

			@Override
			public Boolean handle(final InvalidState invalidState) {
				// A proxy whose reference failed never counts as Anything.
				return false;
			}

			@Override
			public Boolean handle(final ByReferenceState byType) {
				return BaseTypeConstants.ANYTHING_CONSTANT.equals(byType.getTargetName().toString());
			}
		});
	}

	@Override
	public boolean isThrownType() {
		return true;
	}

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
