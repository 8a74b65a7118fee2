/*
 * Models a sum type as an ordered list of element types and provides ordering, equality, text
 * rendering, subtype checks and normalization for it. standardize() flattens nested sums, drops
 * duplicates, removes elements covered by another element and sorts the rest; it signals a sum
 * containing a proxy named Anything by throwing SumIsAnythingException. isSupertypeOf()
 * standardizes this sum, and a sum argument too, before comparing elements, so any change to
 * standardize() changes subtype answers. The other type kinds are told apart through the visitor
 * accept methods rather than instanceof checks.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;
import de.raldatia.wtf.common.exception.parser.SumIsAnythingException;
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.walker.walker.HelperUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A sumType is a list of its <code>elements</code>. Its
 * string representation look the same but each element
 * seperated by a comma and the whole list surrounded
 * by curled brackets (<code>{elm1,elm2,etc}</code>). This
 * is a difference to a {@link ProductType} which uses the
 * square brackets and a {@link ThrownType} which uses the
 * compact-notation.
 */
public class SumType extends CompositeType {
	private static final long serialVersionUID = -7593357358171816032L;
	/**
	 * Keeps insertion order and may hold duplicates or nested sums until standardize() builds a
	 * normalized copy; add() and getElements() both write to this same list.
	 */
	private final List<Type> elements;
	
	/**
	 * Starts with an empty element list, so elements must be added afterwards through add() or the
	 * list returned by getElements().
	 */
	protected SumType(final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
		this.elements = new ArrayList<>();
	}

	public static SumType create(final Token firstToken, final Token lastToken){
		return new SumType(firstToken, lastToken);
	}
	
	public static SumType create(final Token firstToken){
		// The last token is left null for sums whose end position is not known when they are
		// created.
		return new SumType(firstToken, null);
	}
	
	public void add(final Type to){
		this.elements.add(to);
	}
	
	/**
	 * Returns the live list, not a copy, so callers that add to it change this sum, as
	 * standardize() does with its result.
	 */
	public List<Type> getElements() {
		return this.elements;
	}

	@Override
	public int compareTo(final Type o) {
		// Ranks a sum above BaseType, ListType, MapType, ThrownType and TypeProxy values and below
		// ClassType and ProductType values; only two sums need a detailed comparison.
		return o.accept(new TypeVisitorReturn<Integer>() {
			@Override
			public Integer handle(final AtomicType atomicType) {
				return atomicType.accept(new AtomicTypeVisitorReturn<Integer>() {
					@Override
					public Integer handle(final ClassType clazz) {
						return -1;
					}
					
					@Override
					public Integer handle(final BaseType baseType) {
						return 1;
					}
				});
			}
			
			@Override
			public Integer handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<Integer>() {
					@Override
					public Integer handle(final ProductType product) {
						return -1;
					}
					
					@Override
					public Integer handle(final SumType sum) {
						// Sums are ordered first by element count, so {A,B,C} is greater than
						// {A,B} whatever the elements are.
						if (SumType.this.getElements().size() > sum.getElements().size()){
							return 1;
						} else if (SumType.this.getElements().size() < sum.getElements().size()){
							return -1;
						} else {
							// Sorted copies are compared so that element order does not matter
							// here, for example {A,B} and {B,A} compare as 0; the stored lists are
							// left untouched.
							final List<Type> thisSorted = SumType.this.sortElements();
							final List<Type> otherSorted = sum.sortElements();
							
							for (int i = 0; i < thisSorted.size(); i++){
								final Type thisElement = thisSorted.get(i);
								final Type otherElement = otherSorted.get(i);
								
								// The first pair of elements that differs decides the result; if
								// every pair compares as 0, the sums compare as 0.
								final int currentCompare = thisElement.compareTo(otherElement);
								if (currentCompare != 0){
									return currentCompare;
								}
							}
							
							return 0;
						}
					}
					
					@Override
					public Integer handle(final ListType list) {
						return 1;
					}
					
					@Override
					public Integer handle(final MapType map) {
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
		}).intValue();
	}
	
	/**
	 * Builds a new list sorted by the elements' compareTo, leaving the stored order unchanged.
	 */
	public List<Type> sortElements(){
		final List<Type> copy = new ArrayList<>();
		copy.addAll(this.getElements());
		Collections.sort(copy);
		
		return copy;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (o instanceof SumType){
			final SumType other = (SumType)o;
			
			// Unlike compareTo, equality compares elements position by position in stored order,
			// so {A,B} and {B,A} are not equal.
			if (this.getElements().size() != other.getElements().size()){
				return false;
			}
			
			final List<Type> thisElements = this.getElements();
			final List<Type> otherElements = other.getElements();
			
			for (int i = 0; i < thisElements.size(); i++){
				if (!thisElements.get(i).equals(otherElements.get(i))){
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// XOR of the element hashes does not depend on order, and equal lists always give equal
		// results; an empty sum hashes to 0, and a pair of equal elements cancels out, so {A,A}
		// also hashes to 0.
		int result = 0;
		
		for (final Type type : this.getElements()){
			result = result ^ type.hashCode();
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		// Writes each element's toString() between braces, separated by commas without spaces; an
		// empty sum gives "{}".
		final StringBuilder result = new StringBuilder();
		result.append("{");
		
		final Iterator<Type> it = this.elements.iterator();
		while (it.hasNext()){
			result.append(it.next());
			
			if (it.hasNext()){
				result.append(',');
			}
		}
		
		result.append("}");
		
		return result.toString();
	}
	
	@Override
	public String getTypeString() {
		// Same layout as toString() but built from each element's getTypeString(), for example
		// {A,B} for two elements whose type strings are A and B.
		final StringBuilder result = new StringBuilder();
		result.append("{");
		
		final Iterator<Type> it = this.elements.iterator();
		while (it.hasNext()){
			result.append(it.next().getTypeString());
			
			if (it.hasNext()){
				result.append(',');
			}
		}
		
		result.append("}");
		
		return result.toString();
	}

	@Override
	public void accept(final CompositeTypeVisitor visitor) {
		// Each accept overload performs the second step of double dispatch by calling the
		// visitor's SumType handler with this instance.
		visitor.handle(this);
	}

	@Override
	public <X> X accept(final CompositeTypeVisitorReturn<X> visitor) {
		return visitor.handle(this);
	}

	@Override
	public <X extends Exception> void accept(final CompositeTypeVisitorException<X> visitor) throws X {
		visitor.handle(this);
	}
	
	@Override
	public <X, Y extends Exception> X accept(final CompositeTypeVisitorReturnException<X, Y> visitor) throws Y {
		return visitor.handle(this);
	}
	
	@Override
	public boolean isSupertypeOf(final Type type) {
		// A type is never the supertype of itself
		if (this.equals(type)){
			// The test uses equals on the unstandardized lists, so it only catches sums with the
			// same elements in the same order.
			return false;
		}
		
		// The elements of the sumType in normalized form
		final List<Type> normSumElements;
		
		try {
			// standardize() on a sum always returns a SumType, so the other branches of this
			// visitor only raise ASTException if that rule is broken.
			normSumElements = this.standardize().accept(new TypeVisitorReturn<List<Type>>() {
				@Override
				public List<Type> handle(final AtomicType atomicType) {
					throw new ASTException("A atomicType cannot be a standardized type of a sumType.");
				}

				@Override
				public List<Type> handle(final CompositeType compositeType) {
					return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
						@Override
						public List<Type> handle(final ProductType product) {
							throw new ASTException("A productType cannot be a standardized type of a sumType.");
						}

						@Override
						public List<Type> handle(final SumType sum) {
							return sum.getElements();
						}
						
						@Override
						public List<Type> handle(final ListType list) {
							throw new ASTException("A listType cannot be a standardized type of a sumType.");
						}

						@Override
						public List<Type> handle(final MapType map) {
							throw new ASTException("A mapType cannot be a standardized type of a sumType.");
						}

						@Override
						public List<Type> handle(final ThrownType thrownType) {
							throw new ASTException("A thrownType cannot be a standardized type of a sumType.");
						}
					});
				}

				@Override
				public List<Type> handle(final TypeProxy typeProxy) {
					throw new ASTException("A typeType cannot be a standardized type of a sumType.");
				}
			});
		} catch (final SumIsAnythingException exception) {
			/*
			 * When the sumType is anything, it is a supertype of every type.
			 */
			return true;
		}
		
		return type.accept(new TypeVisitorReturn<Boolean>() {
			@Override
			public Boolean handle(final AtomicType atomicType) {
				// An atomic type is covered when any normalized element equals it or is itself a
				// supertype of it.
				for (final Type typeThis : normSumElements){
					// if one element is the other type, it is the supertype
					if (atomicType.equals(typeThis)){
						return true;
					} else if (typeThis.isSupertypeOf(atomicType)){
						// if one element is the supertype of the other type, it is the supertype
						return true;
					}
				}
				
				// the atomicType is not equal to one element and is not the 
				// subtype of one of the elements, so this sumType is not the
				// supertype of the type
				return false;
			}
			
			@Override
			public Boolean handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<Boolean>() {
					@Override
					public Boolean handle(final ProductType product) {
						// if one element is the other type, it is the supertype
						if (normSumElements.contains(product)){
							return true;
						}
						
						return false;
					}
					
					@Override
					public Boolean handle(final SumType sum) {
						// The elements of the sumType in normalized form
						final List<Type> normSumElementsOther;
						
						try {
							// The other sum is normalized too, so nested sums and duplicates on
							// either side do not affect the comparison.
							normSumElementsOther = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
								@Override
								public List<Type> handle(final AtomicType atomicType) {
									throw new ASTException("A atomicType cannot be a standardized type of a sumType.");
								}

								@Override
								public List<Type> handle(final CompositeType compositeType) {
									return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
										@Override
										public List<Type> handle(final ProductType product) {
											throw new ASTException("A productType cannot be a standardized type of a sumType.");
										}

										@Override
										public List<Type> handle(final SumType sum) {
											return sum.getElements();
										}
										
										@Override
										public List<Type> handle(final ListType list) {
											throw new ASTException("A listType cannot be a standardized type of a sumType.");
										}

										@Override
										public List<Type> handle(final MapType map) {
											throw new ASTException("A mapType cannot be a standardized type of a sumType.");
										}

										@Override
										public List<Type> handle(final ThrownType thrownType) {
											throw new ASTException("A thrownType cannot be a standardized type of a sumType.");
										}
									});
								}

								@Override
								public List<Type> handle(final TypeProxy typeProxy) {
									throw new ASTException("A typeType cannot be a standardized type of a sumType.");
								}
							});
						} catch (final SumIsAnythingException exception) {
							/*
							 * The other sumType is anything and this one isn't, so this one
							 * cannot be the supertype.
							 */
							return false;
						}
						
						/*
						 * Iterate through the other sum's elements.
						 */
						for (final Type typeOther : normSumElementsOther){
							boolean contains = false;
							
							// The inner loop does not stop at the first match; once contains is
							// set it stays true for the rest of the loop.
							for (final Type typeThis : normSumElements){
								// the result is only positive if every element is contained
								
								// if one element is the other type, it is the supertype
								if (typeOther.equals(typeThis)){
									contains = true;
								} else if (typeThis.isSupertypeOf(typeOther)){					// if one element is the supertype of the other type, it is the supertype
									contains = true;
								}
							}
							
							if (!contains){
								return false;
							}
						}
						
						return true;
					}
				
					@Override
					public Boolean handle(final ListType list) {
						// if one element is the other type, it is the supertype
						if (normSumElements.contains(list)){
							return true;
						}
						
						return false;
					}

					@Override
					public Boolean handle(final MapType map) {
						// if one element is the other type, it is the supertype
						if (normSumElements.contains(map)){
							return true;
						}
						
						return false;
					}

					@Override
					public Boolean handle(final ThrownType thrownType) {
						// if one element is the other type, it is the supertype
						if (normSumElements.contains(thrownType)){
							return true;
						}
						
						return false;
					}
				});
			}

			@Override
			public Boolean handle(final TypeProxy typeProxy) {
				// A proxy is resolved to the type it points at, and the check is repeated on that
				// type.
				final Type targetType = HelperUtils.getTargetType(typeProxy);
				return SumType.this.isSupertypeOf(targetType);
			}
		}).booleanValue();
	}

	/**
	 * Returns the number of elements at highest level that are not thrown types.
	 * 
	 * @return the number of elements that are not thrown types
	 */
	public int getElementsSizeWithoutThrownTypes() {
		// Only top-level elements are counted, so a nested sum counts as one element even if it
		// holds thrown types; for example, three elements of which one is a ThrownType give 2.
		int result = 0;
		
		final Iterator<Type> subElementsIterator = this.getElements().iterator();
		while (subElementsIterator.hasNext()){
			final Type subElement = subElementsIterator.next();
			
			// The visitor returns false only for ThrownType elements, so atomic, proxy, product,
			// sum, list and map elements are all counted.
			if (subElement.accept(new TypeVisitorReturn<Boolean>() {
				@Override
				public Boolean handle(final AtomicType atomicType) {
					return true;
				}
				
				@Override
				public Boolean handle(final CompositeType compositeType) {
					return compositeType.accept(new CompositeTypeVisitorReturn<Boolean>() {
						@Override
						public Boolean handle(final ProductType product) {
							return true;
						}
						
						@Override
						public Boolean handle(final SumType sum) {
							return true;
						}
						
						@Override
						public Boolean handle(final ListType list) {
							return true;
						}
						
						@Override
						public Boolean handle(final MapType map) {
							return true;
						}
						
						@Override
						public Boolean handle(final ThrownType thrownType) {
							return false;
						}
					});
				}

				@Override
				public Boolean handle(final TypeProxy typeProxy) {
					return true;
				}
			}).booleanValue()){
				result++;
			}
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see de.raldatia.wtf.common.ast.type.Type#standardize()
	 */
	@Override
	public Type standardize() throws SumIsAnythingException {
		/*
		 * Remove mutliple occurences of the same type in elements.
		 */
		// copy elements to expand them later
		final List<Type> copy = new ArrayList<>();
		// The stored list is copied so that normalization never changes this sum.
		copy.addAll(this.getElements());

		final List<Type> withoutDoubleElements = new ArrayList<>();
		for (final Type element : copy){
			// Duplicates are found with equals, so the first occurrence is kept and
			// order-different nested sums are not treated as duplicates at this stage.
			if (!withoutDoubleElements.contains(element)){
				withoutDoubleElements.add(element);
			}
		}
		
		/*
		 * Unwrap sub sumtypes.
		 */
		final List<Type> internSumElements = new ArrayList<>();
		// The explicit iterator is needed because the SumType branch removes the current element
		// through it while the loop is running.
		for (final Iterator<Type> withoutDoubleIterator = withoutDoubleElements.iterator(); withoutDoubleIterator.hasNext();){
			final Type type = withoutDoubleIterator.next();
			type.accept(new TypeVisitorException<SumIsAnythingException>() {
				@Override
				public void handle(final AtomicType atomicType) throws SumIsAnythingException {
					// nothing to do here
				}
				
				@Override
				public void handle(final CompositeType compositeType) throws SumIsAnythingException {
					compositeType.accept(new CompositeTypeVisitorException<SumIsAnythingException>() {
						@Override
						public void handle(final ProductType product) throws SumIsAnythingException {
							// nothing to do
						}

						@Override
						public void handle(final SumType sum) throws SumIsAnythingException {
							// unwrap the sub sum type
							withoutDoubleIterator.remove();
							internSumElements.addAll(sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
								@Override
								public List<Type> handle(final AtomicType atomicType) {
									throw new ASTException("A atomicType cannot be a standardized type of a sumType.");
								}

								@Override
								public List<Type> handle(final CompositeType compositeType) {
									return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
										@Override
										public List<Type> handle(final ProductType product) {
											throw new ASTException("A productType cannot be a standardized type of a sumType.");
										}

										@Override
										public List<Type> handle(final SumType sum) {
											return sum.getElements();
										}
										
										@Override
										public List<Type> handle(final ListType list) {
											throw new ASTException("A listType cannot be a standardized type of a sumType.");
										}

										@Override
										public List<Type> handle(final MapType map) {
											throw new ASTException("A mapType cannot be a standardized type of a sumType.");
										}

										@Override
										public List<Type> handle(final ThrownType thrownType) {
											throw new ASTException("A thrownType cannot be a standardized type of a sumType.");
										}
									});
								}

								@Override
								public List<Type> handle(final TypeProxy typeProxy) {
									throw new ASTException("A typeProxy cannot be a standardized type of a sumType.");
								}
							}));
						}
						
						@Override
						public void handle(final ListType list) throws SumIsAnythingException {
							// nothing to do
						}

						@Override
						public void handle(final MapType map) throws SumIsAnythingException {
							// nothing to do
						}

						@Override
						public void handle(final ThrownType thrownType) throws SumIsAnythingException {
							// nothing to do here
						}
					});
				}

				@Override
				public void handle(final TypeProxy typeProxy) throws SumIsAnythingException {
					// nothing to do here
				}
			});
		}
			
		// Flattened elements are appended after the top-level ones and skipped if already present;
		// for example, {A,{A,B}} leaves [A,B] here.
		for (final Type element : internSumElements){
			if (!withoutDoubleElements.contains(element)){
				withoutDoubleElements.add(element);
			}
		}
		
		/*
		 * Find "Anything" in elements.
		 */
		for (final Type type : withoutDoubleElements){
			// Only TypeProxy elements are checked for Anything; other kinds cannot trigger the
			// exception at this step.
			type.accept(new TypeVisitorException<SumIsAnythingException>() {
				@Override
				public void handle(final AtomicType atomicType) throws SumIsAnythingException {
					// nothing to do here
				}
				
				@Override
				public void handle(final CompositeType compositeType) throws SumIsAnythingException {
					// nothing to do here
				}
				
				@Override
				public void handle(final TypeProxy typeProxy) throws SumIsAnythingException {
					// check if typeProxy is "Anything"
					typeProxy.getState().accept(new TypeProxyStateVisitorException<SumIsAnythingException>() {
						@Override
						public void handle(final ByNameState byName) throws SumIsAnythingException {
							// check if it is Anything
							if (byName.getName().equals(UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())))){
								throw new SumIsAnythingException();
							}
						}
						
						@Override
						public void handle(final InvalidState invalid) throws SumIsAnythingException {
							// nothing to do here
						}

						@Override
						public void handle(final ByReferenceState byType) throws SumIsAnythingException {
							// check if it is Anything
							if (byType.getTargetName().equals(UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())))){
								throw new SumIsAnythingException();
							}
						}
					});
				}
			});
		}
		
		/*
		 * Keep only elements that are not subtypes of other elements.
		 */
		final List<Type> standardizeElements = new ArrayList<>();
		// Each candidate is compared with the elements kept so far. It is dropped if a kept
		// element is its supertype, and any kept elements it is a supertype of are removed. For
		// example, with B a supertype of A, [A,B] first keeps A, then removes A for B and ends as
		// [B].
		for (final Type current : withoutDoubleElements){
			boolean putItIn = true;
			for (final Iterator<Type> standardizeIterator = standardizeElements.iterator(); standardizeIterator.hasNext();){
				final Type standardizedElement = standardizeIterator.next();

				if (standardizedElement.isSupertypeOf(current)){
					putItIn = false;
				}
				
				if (current.isSupertypeOf(standardizedElement)){
					standardizeIterator.remove();
				}
			}

			if (putItIn){
				standardizeElements.add(current);
			}
		}

		// Sorting with compareTo gives a fixed order, so sums with the same elements in different
		// orders standardize to equal element lists.
		Collections.sort(standardizeElements);
		
		/*
		 * return standardized sumType.
		 */
		final SumType result = new SumType(DummyToken.getInstance(), DummyToken.getInstance());
		result.getElements().addAll(standardizeElements);
		return result;
	}
	
	@Override
	public boolean isThrownType() {
		// Returns false even when some elements are thrown types; only the sum itself is
		// classified here.
		return false;
	}

}
