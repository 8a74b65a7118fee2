/*
 * Pairs an element name with its type and keeps the tokens through SyntaxObject. Its equality,
 * hash and ordering drive how ProductType compares products: sortElements sorts these elements,
 * and product comparison walks them pairwise.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.SyntaxObject;
import de.raldatia.wtf.common.constants.parser.AstDescriptionConstants;
import de.raldatia.wtf.common.token.Token;

/**
 * A named element of a product, written "name:Type". It is not a type itself.
 */
public final class ProductElementType extends SyntaxObject implements Comparable<ProductElementType> {

	private static final long serialVersionUID = -1226938437296893460L;

	private final String name;

	private final Type type;

	private ProductElementType(final String name, final Type type, final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
		this.name = name;
		this.type = type;
	}

	/**
	 * Leaves the last token null.
	 */
	public static ProductElementType create(final String name, final Type type, final Token firstToken) {
		return new ProductElementType(name, type, firstToken, null);
	}

	public static ProductElementType create(final String name, final Type type, final Token firstToken,
			final Token lastToken) {
		return new ProductElementType(name, type, firstToken, lastToken);
	}

	public String getName() {
		return this.name;
	}

	public Type getType() {
		return this.type;
	}

	/**
	 * Equal names and equal types; tokens are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof ProductElementType) {
			final ProductElementType other = (ProductElementType) o;
			return this.name.equals(other.getName()) && this.type.equals(other.getType());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal elements hash alike.
		return this.name.hashCode() ^ this.type.hashCode();
	}

	@Override
	public String toString() {
		return this.name + AstDescriptionConstants.COLON_TOKEN + this.type;
	}

	/**
	 * Ordered by descending type, then by name; e.g. (name:String,count:Integer) is sorted as it
	 * is.
	 */
	@Override
	public int compareTo(final ProductElementType o) {
		// The arguments are swapped, comparing o's type with this one, which yields the descending
		// type order.
		final int typeCompare = o.getType().compareTo(this.type);
		if (typeCompare != 0) {
			return typeCompare;
		}
		// Equal types fall back to ascending String order of the names, so (b:T, a:T) sorts as
		// a:T, b:T.
		return this.name.compareTo(o.getName());
	}
}
