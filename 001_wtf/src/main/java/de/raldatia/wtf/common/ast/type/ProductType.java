/*
 * Models a product of named elements that starts empty and is filled through addElement, so
 * equality, hashing and both string forms follow the list as it currently stands. Equality and
 * hashing depend on declaration order, while compareTo works on sorted copies from sortElements,
 * first by element count and then element by element. The abstract prototype is only stored here;
 * setAbstractPrototype is where it is supplied. The accept overloads hand the product to each
 * composite-type visitor's handle(ProductType).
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A product of named elements, written "(a:T, b:U)"; parameter lists are products too. Besides
 * its prototype it has an abstract prototype, in which the elements are named by position, so
 * products differing only in element names share it.
 */
public final class ProductType extends CompositeType {

	private static final long serialVersionUID = 8394061526431367792L;
	/**
	 * XORed into the list hash, so a product's hash never equals the bare hash of its element
	 * list.
	 */
	private static final int HASHCODE_CONSTANT = 98712345;

	/**
	 * Keeps declaration order; the parser adds the elements after the product is created.
	 */
	private final List<ProductElementType> elements;

	/**
	 * Null until setAbstractPrototype is called; nothing in this class computes it.
	 */
	private ProductType abstractPrototype;

	private ProductType(final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
		// Starts empty, and any two empty products are equal and compare as 0.
		this.elements = new ArrayList<ProductElementType>();
	}

	/**
	 * Leaves the last token null.
	 */
	public static ProductType create(final Token firstToken) {
		return new ProductType(firstToken, null);
	}

	public static ProductType create(final Token firstToken, final Token lastToken) {
		return new ProductType(firstToken, lastToken);
	}

	/**
	 * Appends without checking for repeated names; since equals and hashCode read the list, adding
	 * after the product is stored in a hash-based collection changes its hash, and that collection
	 * may no longer find it.
	 */
	public void addElement(final ProductElementType element) {
		this.elements.add(element);
	}

	/**
	 * The backing list itself, in declaration order.
	 */
	public List<ProductElementType> getElements() {
		return this.elements;
	}

	public List<ProductElementType> sortElements() {
		// Sorts a copy so that declaration order, which equals and the string forms rely on, stays
		// intact; for example, (x:T, a:T) with one type T yields a:T, x:T.
		final List<ProductElementType> copy = new ArrayList<ProductElementType>(this.elements);
		Collections.sort(copy);
		return copy;
	}

	@Override
	public ProductType getPrototype() {
		// Narrows the superclass prototype; if the prototype was set to a type other than a
		// product, this cast fails with ClassCastException.
		return (ProductType) super.getPrototype();
	}

	public ProductType getAbstractPrototype() {
		return this.abstractPrototype;
	}

	public void setAbstractPrototype(final ProductType abstractPrototype) {
		this.abstractPrototype = abstractPrototype;
	}

	/**
	 * Two products are equal when their elements are pairwise equal in declaration order, names
	 * included; tokens are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof ProductType) {
			return this.elements.equals(((ProductType) o).getElements());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.elements.hashCode() ^ HASHCODE_CONSTANT;
	}

	/**
	 * Gives e.g. "(a:String,b:Integer)", or "()" without elements.
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder(AstDescriptionConstants.BRACKET_OPEN_TOKEN);
		final Iterator<ProductElementType> iterator = this.elements.iterator();
		while (iterator.hasNext()) {
			result.append(iterator.next());
			if (iterator.hasNext()) {
				result.append(AstDescriptionConstants.COMMA_TOKEN);
			}
		}
		result.append(AstDescriptionConstants.BRACKET_CLOSE_TOKEN);
		return result.toString();
	}

	@Override
	public String getTypeString() {
		// Each element type is written via getTypeString, unlike toString, which uses the
		// element's toString.
		final StringBuilder result = new StringBuilder(AstDescriptionConstants.BRACKET_OPEN_TOKEN);
		final Iterator<ProductElementType> iterator = this.elements.iterator();
		while (iterator.hasNext()) {
			final ProductElementType current = iterator.next();
			result.append(current.getName()).append(AstDescriptionConstants.COLON_TOKEN)
					.append(current.getType().getTypeString());
			if (iterator.hasNext()) {
				result.append(AstDescriptionConstants.COMMA_TOKEN);
			}
		}
		result.append(AstDescriptionConstants.BRACKET_CLOSE_TOKEN);
		return result.toString();
	}

	/**
	 * Ordering: products come after all types except class types; two products are ordered by
	 * their number of elements, then by their sorted elements.
	 */
	@Override
	public int compareTo(final Type o) {
		// The result is the sign of this product relative to o; each fixed 1 places products after
		// that whole kind of type.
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
						// Size decides first: any two-element product sorts before any
						// three-element product, whatever the element types.
						final int sizeCompare = Integer.compare(ProductType.this.getElements().size(),
								product.getElements().size());
						if (sizeCompare != 0) {
							return sizeCompare;
						}
						// Both sides are sorted, so declaration order does not matter; the sizes
						// are equal here, so next() never runs out.
						final Iterator<ProductElementType> otherSorted = product.sortElements().iterator();
						for (final ProductElementType current : ProductType.this.sortElements()) {
							final int currentCompare = current.compareTo(otherSorted.next());
							if (currentCompare != 0) {
								return currentCompare;
							}
						}
						// Every sorted pair compared equal.
						return 0;
					}

					@Override
					public Integer handle(final SumType sum) {
						return 1;
					}

					@Override
					public Integer handle(final ThrownType thrownType) {
						return 1;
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
	 * A product is the supertype of no type.
	 */
	@Override
	public boolean isSupertypeOf(final Type type) {
		return false;
	}

	@Override
	public Type standardize() {
		// Returned as is; the element types are not standardized here.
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
