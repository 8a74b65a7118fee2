/*
 * Models a class declaration in the type AST: a named atomic type that holds modifiers,
 * attributes, operations, constructors, declared supertypes and its known direct subtypes, and
 * that can also act as a group element. Modifier flags, constructor lookup, ordering and subtype
 * checks work by double dispatch: each accept call routes to the handle overload for the concrete
 * kind. Subtype questions are answered by walking the subTypes collections downward recursively,
 * so they only see subtypes already placed there. Concrete subclasses supply the ClassTypeVisitor
 * dispatch.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.ClassModifierVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.GroupElementExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementReturnVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;
import de.raldatia.wtf.common.exception.parser.SumIsAnythingException;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.walker.walker.HelperUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ClassType extends AtomicType implements GroupElement {
	private static final long serialVersionUID = -2421172719092129548L;
	/**
	 * Separator appended after every member line in toString: a space followed by a newline.
	 */
	private static final String BREAK = " \n"; //$NON-NLS-1$

	private final Collection<ClassModifier> modifiers;
	private final Collection<Attribute> attributes;
	private final Collection<ClassType> subTypes;
	private final Collection<Operation> operations;
	/**
	 * Protected, unlike the other collections, so subclasses can read it directly;
	 * getMatchingConstructors also iterates it without the unmodifiable wrapper.
	 */
	protected final Collection<Constructor> constructors;

	/**
	 * Stores every collection by reference without copying, so later changes to the caller's
	 * collections show up in this type, including in equals and hashCode. Super types are handed
	 * to the AtomicType constructor.
	 */
	public ClassType(Name name, Collection<ClassModifier> modifiers, Collection<Attribute> attributes, List<Type> superTypes, Collection<Operation> operations, Collection<Constructor> constructors, Token firstToken, Collection<ClassType> subTypes, Token lastToken) {
		super(name, firstToken, lastToken, superTypes);
		this.modifiers = modifiers;
		this.attributes = attributes;
		this.subTypes = subTypes;
		this.operations = operations;
		this.constructors = constructors;
	}

	/**
	 * Each of the four flag methods builds a visitor that answers true only for its own modifier
	 * kind; processModifierVisitor then reports whether any modifier answered true.
	 */
	public boolean isAbstract() {
		ClassModifierVisitorReturn<Boolean> visitor = new ClassModifierVisitorReturn<Boolean>() {

			@Override
			public Boolean handle(ClassModifierAbstract modAbstract) {
				return true;
			}

			@Override
			public Boolean handle(ClassModifierService modService) {
				return false;
			}

			@Override
			public Boolean handle(ClassModifierTransient modTransient) {
				return false;
			}

			@Override
			public Boolean handle(ClassModifierVisitable visitable) {
				return false;
			}
			
		};
		return processModifierVisitor(visitor);
	}

	public boolean isService() {
		ClassModifierVisitorReturn<Boolean> visitor = new ClassModifierVisitorReturn<Boolean>() {

			@Override
			public Boolean handle(ClassModifierAbstract modAbstract) {
				return false;
			}

			@Override
			public Boolean handle(ClassModifierService modService) {
				return true;
			}

			@Override
			public Boolean handle(ClassModifierTransient modTransient) {
				return false;
			}

			@Override
			public Boolean handle(ClassModifierVisitable visitable) {
				return false;
			}
			
		};
		return processModifierVisitor(visitor);
	}

	public boolean isTransient() {
		ClassModifierVisitorReturn<Boolean> visitor = new ClassModifierVisitorReturn<Boolean>() {

			@Override
			public Boolean handle(ClassModifierAbstract modAbstract) {
                return false;
			}

			@Override
			public Boolean handle(ClassModifierService modService) {
                return false;
			}

			@Override
			public Boolean handle(ClassModifierTransient modTransient) {
                return true;
			}

			@Override
			public Boolean handle(ClassModifierVisitable visitable) {
                return false;
			}
			
		};
		return processModifierVisitor(visitor);
	}

	public boolean isVisitable() {
		ClassModifierVisitorReturn<Boolean> visitor = new ClassModifierVisitorReturn<Boolean>() {

			@Override
			public Boolean handle(ClassModifierAbstract modAbstract) {
                return false;
			}

			@Override
			public Boolean handle(ClassModifierService modService) {
                return false;
			}

			@Override
			public Boolean handle(ClassModifierTransient modTransient) {
				return false;
			}

			@Override
			public Boolean handle(ClassModifierVisitable visitable) {
			    return true;
			}
			
		};
		return processModifierVisitor(visitor);
	}

	/**
	 * Stops at the first modifier whose visitor answers true. With no modifiers the result is
	 * false, so a class without modifiers is neither abstract, service, transient nor visitable.
	 */
	private boolean processModifierVisitor(ClassModifierVisitorReturn<Boolean> visitor) {
		for (ClassModifier current : getModifiers()) {
			if (current.accept(visitor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		// The inherited check runs first, so a TypeProxy only reaches the delegation below if
		// AtomicType already accepts it.
		if (!super.equals(o)) {
			return false;
		}
		if (o instanceof TypeProxy) {
			// Delegates to the proxy's own equals with this type as the argument, so the proxy
			// decides the result.
			return o.equals(this);
		}
		if (o instanceof ClassType) {
			ClassType other = (ClassType) o;
			// Sizes are compared first as a cheap filter; the loops below then only test that each
			// element of this is contained in other, so member order never matters.
			boolean result = this.getAttributes().size() == other.getAttributes().size();
			result &= this.getModifiers().size() == other.getModifiers().size();
			result &= this.getOperations().size() == other.getOperations().size();
			result &= this.getSubTypes().size() == other.getSubTypes().size();
			result &= this.getSuperTypes().size() == other.getSuperTypes().size();
			result &= this.getConstructors().size() == other.getConstructors().size();
			if (result) {
				for (Attribute current : this.getAttributes()) {
					result &= other.getAttributes().contains(current);
					if (!result) {
						return false;
					}
				}
				for (ClassModifier current : this.getModifiers()) {
					result &= other.getModifiers().contains(current);
					if (!result) {
						return false;
					}
				}
				for (Type current : this.getSuperTypes()) {
					result &= other.getSuperTypes().contains(current);
					if (!result) {
						return false;
					}
				}
				for (Operation current : this.getOperations()) {
					result &= other.getOperations().contains(current);
					if (!result) {
						return false;
					}
				}
				for (ClassType current : this.getSubTypes()) {
					result &= other.getSubTypes().contains(current);
					if (!result) {
						return false;
					}
				}
				for (Constructor current : this.getConstructors()) {
					result &= other.getConstructors().contains(current);
					if (!result) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR does not depend on order, which matches equals ignoring member order: element hashes
		// 5 and 3 give 6 in either order.
		int result = super.hashCode();
		for (Attribute current : this.getAttributes()) {
			result ^= current.hashCode();
		}
		for (ClassModifier current : this.getModifiers()) {
			result ^= current.hashCode();
		}
		for (Type current : this.getSuperTypes()) {
			result ^= current.hashCode();
		}
		for (Operation current : this.getOperations()) {
			result ^= current.hashCode();
		}
		for (ClassType current : this.getSubTypes()) {
			result ^= current.hashCode();
		}
		for (Constructor current : this.getConstructors()) {
			result ^= current.hashCode();
		}
		return result;
	}

	@Override
	public String toString() {
		// Constructors print first, then attributes, then operations, each followed by BREAK;
		// subtypes are not printed. For a class whose name and two supertypes print as Foo, Bar
		// and Baz and that has no members, the text is "Foo:class=Bar + Baz + { \n}", then each
		// modifier after a space, then a semicolon.
		final StringBuilder result = new StringBuilder();
		result.append(getName()).append(":"); //$NON-NLS-1$
		result.append("class"); //$NON-NLS-1$
		result.append("="); //$NON-NLS-1$
		if (!getSuperTypes().isEmpty()) {
			final Iterator<Type> i = getSuperTypes().iterator();
			while (i.hasNext()) {
				final Type current = i.next();
				result.append(current).append(" + "); //$NON-NLS-1$
			}
		}
		result.append("{").append(ClassType.BREAK); //$NON-NLS-1$
		if (!getConstructors().isEmpty()) {
            final Iterator<Constructor> i = getConstructors().iterator();
            while (i.hasNext()) {
                final Constructor current = i.next();
                result.append(current).append(ClassType.BREAK);
            }
        }
		if (!getAttributes().isEmpty()) {
			final Iterator<Attribute> i = getAttributes().iterator();
			while (i.hasNext()) {
				final Attribute current = i.next();
				result.append(current).append(ClassType.BREAK);
			}
		}
		if (!getOperations().isEmpty()) {
			final Iterator<Operation> i = getOperations().iterator();
			while (i.hasNext()) {
				final Operation current = i.next();
				result.append(current).append(ClassType.BREAK);
			}
		}
		result.append("}"); //$NON-NLS-1$
		if (!getModifiers().isEmpty()) {
			final Iterator<ClassModifier> i = getModifiers().iterator();
			while (i.hasNext()) {
				final ClassModifier current = i.next();
				result.append(' ').append(current); // $NON-NLS-1$
			}
		}
		result.append(";");  //$NON-NLS-1$
		return result.toString();
	}

	@Override
	public String getTypeString() {
		return this.getName().toString();
	}

    /**
     * Dispatch to the concrete class kind is left to subclasses, each calling the visitor overload
     * for its own type, as ExceptionClassType does.
     */
    public abstract void accept(ClassTypeVisitor visitor);

    public abstract <X> X accept(ClassTypeVisitorReturn<X> visitor);

    public abstract <Y extends Exception> void accept(ClassTypeVisitorException<Y> visitor) throws Y;

    public abstract <X, Y extends Exception> X accept(ClassTypeVisitorReturnException<X, Y> visitor) throws Y;

	/**
	 * GroupElement visitors always receive the value as a ClassType, whatever the subclass.
	 */
	@Override
	public void accept(GroupElementVisitor visitor) {
		visitor.handle(this);			
	}

	/**
	 * Read-only view; the underlying collection is still the one given to the constructor.
	 */
	public Collection<ClassModifier> getModifiers() {
		return Collections.unmodifiableCollection(this.modifiers);
	}

	public Collection<Attribute> getAttributes() {
		return Collections.unmodifiableCollection(this.attributes);
	}

	/**
	 * Returns the constructors whose parameter types equal the referenced ones position by
	 * position, or an empty list when the referenced type is not this class. A TypeProxy matches
	 * if it or its target equals this; a composite type never matches.
	 */
	public Collection<Constructor> getMatchingConstructors(ConstructorByTypeAndSignatureState constructorReferenceState) {
		Collection<Constructor> result = new LinkedList<Constructor>();

		boolean typeMatches = constructorReferenceState.getType().accept(new TypeVisitorReturn<Boolean>() {

			@Override
			public Boolean handle(AtomicType atomicType) {
				return atomicType.equals(ClassType.this);
			}

			@Override
			public Boolean handle(CompositeType compositeType) {
				return false;
			}

			@Override
			public Boolean handle(TypeProxy typeProxy) {
				return typeProxy.equalsOrTargetEquals(ClassType.this);
			}
			
		});
		if (typeMatches) {
			Iterator<Constructor> myConstructors = this.constructors.iterator();
			while (myConstructors.hasNext()) {
				Constructor currentConstructor = myConstructors.next();
				boolean parameterCheck = true;
				// Walks both parameter lists in step; running out of referenced types early
				// rejects the constructor. Example: a constructor taking (Int, Text) against a
				// reference [Int] fails here at the second parameter.
				Iterator<ProductElementType> currentConstructorParameterTypes = currentConstructor.getParameters().getElements().iterator();
				Iterator<Type> referencedConstructorParameterTypes = constructorReferenceState.getParamTypes().iterator();
				while(currentConstructorParameterTypes.hasNext()) {
					ProductElementType currentType = currentConstructorParameterTypes.next();
					if (!referencedConstructorParameterTypes.hasNext()) {
						parameterCheck = false;
						break;
					}
					Type type = referencedConstructorParameterTypes.next();
					if (!currentType.getType().equals(type)) {
						parameterCheck = false;
						break;
					}
				}
				// Leftover referenced types mean the reference has more parameters than this
				// constructor, e.g. [Int, Text, Bool] against (Int, Text), which is also a
				// mismatch. Several constructors can match if they declare equal parameter types.
				if (referencedConstructorParameterTypes.hasNext()) {
					parameterCheck = false;
				}
				if (parameterCheck) {
					result.add(currentConstructor);
				}
			}
			return result;
		}
		return result;
	}

    @Override
	public <X extends Exception> void accept(GroupElementExceptionVisitor<X> visitor) throws X {
		visitor.handle(this);
	}

	@Override
	public <X> X accept(GroupElementReturnVisitor<X> visitor) {
		return visitor.handle(this);
	}

	/**
	 * Delegates to getTypeName, so the group element name and the type name are always the same
	 * value.
	 */
	@Override
	public Name getName() {
		return this.getTypeName();
	}

	/**
	 * Returns the stored collection itself rather than an unmodifiable view, so changes made
	 * through it alter this type.
	 */
	public Collection<Operation> getOperations() {
		return this.operations;
	}

	public Collection<Constructor> getConstructors() {
		return Collections.unmodifiableCollection(this.constructors);
	}

	/**
	 * Orders class types by the string form of their type names, e.g. Apple against Banana gives a
	 * negative value. Against a base type, composite type or proxy the result is always 1, which
	 * places this class after them.
	 */
	@Override
	public int compareTo(Type o) {
		
		return o.accept(new TypeVisitorReturn<Integer>() {
			
			@Override
			public Integer handle(AtomicType s) {
				return s.accept(new AtomicTypeVisitorReturn<Integer>() {
					
					@Override
					public Integer handle(BaseType baseType) {
						return 1;
					}
					
					@Override
					public Integer handle(ClassType clazz) {
						return 	ClassType.this.getTypeName().toString().compareTo(clazz.getTypeName().toString());
					}
				});
			}
			
			@Override
			public Integer handle(CompositeType c) {
				return 1;
			}
			
			@Override
			public Integer handle(TypeProxy s) {
				return 1;
			}
		});
	}

	@Override
	public void accept(AtomicTypeVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(AtomicTypeVisitorReturn<X> v) {
		return v.handle(this);
	}

	/**
	 * Returned directly, not wrapped, like getOperations; isSupertypeOf and the subtype helpers
	 * read this same collection.
	 */
	public Collection<ClassType> getSubTypes() {
		return this.subTypes;
	}

	@Override
	public <Y extends Exception> void accept(AtomicTypeVisitorException<Y> v) throws Y {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(AtomicTypeVisitorReturnException<X, Y> v)throws Y {
		return v.handle(this);
	}
	/**
	 * True only for types reachable downward through subTypes at any depth; this type itself
	 * counts only if it is listed among its own subtypes. Base types and list, map, product and
	 * thrown types are never subtypes.
	 */
	@Override
	public boolean isSupertypeOf(Type type) {
		return type.accept(new TypeVisitorReturn<Boolean>() {
			
			@Override
			public Boolean handle(AtomicType s) {
				return s.accept(new AtomicTypeVisitorReturn<Boolean>() {
					
					@Override
					public Boolean handle(BaseType baseType) {
						return false;
					}
					
					@Override
					public Boolean handle(ClassType clazz) {
						// Direct subtypes are checked first; only then does the search recurse
						// depth-first into each subtype.
						if (ClassType.this.getSubTypes().contains(clazz)) {
							return true;
						}
						for (ClassType subClass : ClassType.this.getSubTypes()) {
							if (subClass.isSupertypeOf(clazz)) {
								return true;
							}
						}
						return false;
					}
				});
			}
			
			@Override
			public Boolean handle(CompositeType c) {
				return c.accept(new CompositeTypeVisitorReturn<Boolean>() {
					
					@Override
					public Boolean handle(ListType list) {
						return false;
					}
					
					@Override
					public Boolean handle(MapType map) {
						return false;
					}
					
					@Override
					public Boolean handle(ProductType product) {
						return false;
					}
					
					@Override
					public Boolean handle(SumType sum) {
						// The sum is standardized first, and a SumIsAnythingException makes the
						// answer false. If standardizing yields something other than a sum, the
						// element list stays empty.
						List<Type> sumElements;
						try {
							Type standardizedType = sum.standardize();
							sumElements = standardizedType.accept(new TypeVisitorReturn<List<Type>>() {

								@Override
								public List<Type> handle(AtomicType atomicType) {
									return new ArrayList<>();
								}

								@Override
								public List<Type> handle(CompositeType compositeType) {
									return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {

										@Override
										public List<Type> handle(ListType list) {
											return new ArrayList<>();
										}

										@Override
										public List<Type> handle(MapType map) {
											return new ArrayList<>();
										}

										@Override
										public List<Type> handle(ProductType product) {
											return new ArrayList<>();
										}

										@Override
										public List<Type> handle(SumType sum) {
											return sum.getElements();										}

										@Override
										public List<Type> handle(ThrownType thrownType) {
											return new ArrayList<>();
										}
										
									});
								}

								@Override
								public List<Type> handle(TypeProxy typeProxy) {
									return new ArrayList<>();
								}

							});
						} catch (SumIsAnythingException e) {
							return false;
						}
						// An empty element list, whether from an empty sum or from a non-sum
						// standardized result, counts as a subtype.
						if (sumElements.size() == 0) {
							return true;
						}
						// A sum reduced to this class alone is accepted even though this class is
						// not its own subtype.
						if (sumElements.size() == 1) {
							if (sumElements.get(0).equals(ClassType.this)) {
								return true;
							}
						}
						// Otherwise every element must be a subtype at some depth: with A over B
						// over C, the sum of B and C is accepted under A, while the sum of B and D
						// is accepted only if D also lies below A.
						return ClassType.this.collectionContainsOnlySubTypes(sumElements);
					}

					@Override
					public Boolean handle(ThrownType thrownType) {
						return false;
					}
					
				});
			}
			
			@Override
			public Boolean handle(TypeProxy typeProxy) {
				// A proxy is resolved to its target type and the same check runs on that.
				return ClassType.this.isSupertypeOf(HelperUtils.getTargetType(typeProxy));
			}
		});
	}

	/**
	 * Works on a copy so the caller's collection is left intact. The helper removes every element
	 * found among the subtypes at any depth, so an empty copy means all elements were subtypes,
	 * and an empty input gives true.
	 */
	boolean collectionContainsOnlySubTypes(Collection<Type> collection) {
		Collection<Type> copy = new ArrayList<Type>();
		copy.addAll(collection);
		helperMethodForCollectionContainsOnlySubTypes(copy);
		return copy.isEmpty();
	}

	private void helperMethodForCollectionContainsOnlySubTypes(Collection<Type> collection) {
		Iterator<Type> iterator = collection.iterator();
		while(iterator.hasNext()) {
			// Each element is compared after resolving it through HelperUtils.getReferencedType,
			// while the collection still holds the original element.
			Type current = HelperUtils.getReferencedType(iterator.next());
			for (ClassType subtype : this.subTypes) {
				if (current.equals(subtype)) {
					iterator.remove();
				}
			}
		}
		// After direct subtypes are removed, each subtype removes its own subtypes from the same
		// shrinking collection, which covers the whole hierarchy below this class.
		for (ClassType subType : this.subTypes) {
			subType.helperMethodForCollectionContainsOnlySubTypes(collection);
		}
	}

	@Override
	public ClassType getPrototype() {
		// The cast relies on setPrototype here rejecting any prototype that is not a ClassType.
		return (ClassType) super.getPrototype();
	}

	@Override
	public void setPrototype(Type prototype) {
		// Rejects other kinds with an ASTException naming both runtime classes, before the
		// prototype is stored.
		if (!(prototype instanceof ClassType)) {
			throw new ASTException("The prototype \"" + prototype.getClass() + "\" does not match this type \"" + this.getClass() + "\"!"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		}
		super.setPrototype(prototype);
	}
}
