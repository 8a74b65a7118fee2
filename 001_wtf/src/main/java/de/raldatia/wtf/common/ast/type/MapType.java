/*
 * Represents a map type by pairing a key type with a value type, which the CollectionType
 * superclass holds and getOf returns. Equality and hashing combine both parts and skip the tokens.
 * compareTo places a map among the other kinds of type through nested visitors, and recurses into
 * key and value only when both sides are maps. The accept overloads hand the map to each
 * composite-type visitor's handle(MapType).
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
 * A map from keys of one type to values of another, written "[K -> V]". The value type is the
 * collection's element type.
 */
public final class MapType extends CollectionType {

	private static final long serialVersionUID = 1672297394435104565L;
	/**
	 * XORed into every map hash; the other composite types in this package mix in their own
	 * constants.
	 */
	private static final int HASHCODE_CONSTANT = 87632123;

	/**
	 * The key type; the value type lives in the superclass as the element type.
	 */
	private final Type key;

	/**
	 * The value type goes to CollectionType as its element type; only the key is kept here.
	 */
	private MapType(final Token firstToken, final Type key, final Type of, final Token lastToken) {
		super(firstToken, of, lastToken);
		this.key = key;
	}

	/**
	 * Leaves the last token null.
	 */
	public static MapType create(final Token firstToken, final Type key, final Type of) {
		return new MapType(firstToken, key, of, null);
	}

	public static MapType create(final Token firstToken, final Type key, final Type of, final Token lastToken) {
		return new MapType(firstToken, key, of, lastToken);
	}

	public Type getKey() {
		return this.key;
	}

	/**
	 * Two maps are equal when their key types and value types are; tokens are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof MapType) {
			final MapType other = (MapType) o;
			return this.key.equals(other.getKey()) && this.getOf().equals(other.getOf());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Multiplying the value hash by 31 keeps the combination asymmetric: with plain XOR,
		// [A->B] and [B->A] would always hash alike.
		return this.key.hashCode() ^ (this.getOf().hashCode() * 31) ^ HASHCODE_CONSTANT;
	}

	/**
	 * Gives e.g. "[String->Integer]".
	 */
	@Override
	public String toString() {
		return AstDescriptionConstants.SQUARE_BRACKET_OPEN + this.key + AstDescriptionConstants.ARROW_TOKEN
				+ this.getOf() + AstDescriptionConstants.SQUARE_BRACKET_CLOSE;
	}

	@Override
	public String getTypeString() {
		// Unlike toString, this recurses through getTypeString, so the parts appear in their
		// written form.
		return AstDescriptionConstants.SQUARE_BRACKET_OPEN + this.key.getTypeString()
				+ AstDescriptionConstants.ARROW_TOKEN + this.getOf().getTypeString()
				+ AstDescriptionConstants.SQUARE_BRACKET_CLOSE;
	}

	/**
	 * Ordering: maps come after proxies, base types and lists and before all other types; two maps
	 * are ordered by their key types, then by their value types.
	 */
	@Override
	public int compareTo(final Type o) {
		// o.accept picks the handler matching o's kind, and the result is the sign of this map
		// relative to o, so each fixed 1 or -1 places maps against a whole kind of type.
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
						// Keys decide first: [A->Z] sorts before [B->A] whenever A sorts before B;
						// the value types are compared only when the keys compare equal.
						final int keyCompare = MapType.this.getKey().compareTo(map.getKey());
						if (keyCompare != 0) {
							return keyCompare;
						}
						return MapType.this.getOf().compareTo(map.getOf());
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
	 * A map is the supertype of no type, whatever its key and value types.
	 */
	@Override
	public boolean isSupertypeOf(final Type type) {
		return false;
	}

	@Override
	public Type standardize() {
		// Returned as is; the key and value types are not standardized here.
		return this;
	}

	@Override
	public boolean isThrownType() {
		return false;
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
