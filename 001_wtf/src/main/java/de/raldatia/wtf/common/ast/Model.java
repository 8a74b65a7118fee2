package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.constants.parser.AstDescriptionConstants;
import de.raldatia.wtf.common.constants.referencer.BaseTypeConstants;
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The root of the abstract syntax tree: the top-level groups in declaration order, the built-in
 * types String and Integer, and Anything, the sum of String, Integer and every class of the
 * model.
 */
public final class Model extends SyntaxObject {

	private static final long serialVersionUID = -6962149963946452245L;
	private static final String BREAK = " \n"; //$NON-NLS-1$

	private final Collection<Group> groups;

	private final BaseType string;

	private final BaseType integer;

	private final SumType anything;

	/**
	 * The types Anything already holds a proxy for, compared by identity.
	 */
	private final Set<Type> typesInAnything;

	/**
	 * Keyed by identity: the keys are the model's own classes, whose hash codes change while the
	 * checks fill their supertypes and subtypes.
	 */
	private final Map<Type, List<Type>> constructorCallDependencies;

	private Model(final Token firstToken) {
		// The last token is null until the parser sets it.
		super(firstToken, null);
		this.groups = new ArrayList<Group>();
		this.string = Model.createBaseType(BaseTypeConstants.STRING_CONSTANT);
		this.integer = Model.createBaseType(BaseTypeConstants.INTEGER_CONSTANT);
		// Created empty; getAnything fills it lazily on each call.
		this.anything = SumType.create(DummyToken.getInstance(), DummyToken.getInstance());
		// newSetFromMap over an IdentityHashMap gives a set that compares members with == rather
		// than equals.
		this.typesInAnything = Collections.newSetFromMap(new IdentityHashMap<Type, Boolean>());
		this.constructorCallDependencies = new IdentityHashMap<Type, List<Type>>();
	}

	/**
	 * The last token is left null; the parser sets it to the end token.
	 */
	public static Model create(final Token firstToken) {
		return new Model(firstToken);
	}

	private static BaseType createBaseType(final String name) {
		return BaseType.create(
				UnqualifiedName.create(IdentifierToken.create(name, DummyToken.getDummyPosition())),
				DummyToken.getInstance(), DummyToken.getInstance());
	}

	public void addGroup(final Group group) {
		this.groups.add(group);
	}

	public Collection<Group> getGroups() {
		return this.groups;
	}

	public BaseType getString() {
		return this.string;
	}

	public BaseType getInteger() {
		return this.integer;
	}

	/**
	 * Returns Anything, the sum of all types of the model: String, Integer and each class (as
	 * proxies by reference), and each list, map and product used in the classes, also inside other
	 * types. Sums are left out, as their elements are in it anyway, and thrown types, as Anything
	 * cannot be thrown. Before Anything is returned, the types it does not hold yet are added, so
	 * it also covers types added after an earlier call; the elements already in it stay the same
	 * objects. Synchronized, as checks running side by side may call it first.
	 */
	public synchronized SumType getAnything() {
		this.addToAnything(this.string);
		this.addToAnything(this.integer);
		// Recomputed on every call, so classes added to groups since an earlier call are picked
		// up.
		final Collection<ClassType> classes = this.calcAllGroupsAndClasses().getFirst();
		for (final ClassType current : classes) {
			this.addToAnything(current);
		}
		// A second loop, so every class proxy is added before any list, map or product. Anything
		// then holds all atomic types first.
		for (final ClassType current : classes) {
			for (final Attribute attribute : current.getAttributes()) {
				this.addCompositesToAnything(attribute.getAttrType());
			}
			for (final Operation operation : current.getOperations()) {
				this.addCompositesToAnything(operation.getParameters());
				this.addCompositesToAnything(operation.getReturnType());
			}
			for (final Constructor constructor : current.getConstructors()) {
				this.addCompositesToAnything(constructor.getParameters());
			}
		}
		return this.anything;
	}

	private void addToAnything(final AtomicType atomicType) {
		// Set.add returns false for a type already present, so each base type and class gets only
		// one proxy across repeated calls.
		if (this.typesInAnything.add(atomicType)) {
			// The proxy points directly at the type under its own name. Dummy tokens are used, as
			// it has no place in the source.
			this.anything.add(TypeProxy.create(DummyToken.getInstance(),
					ByReferenceState.create(atomicType, atomicType.getTypeName()), DummyToken.getInstance()));
		}
	}

	/**
	 * Adds the lists, maps and products in the given type, itself included, that Anything does
	 * not hold yet.
	 */
	private void addCompositesToAnything(final Type type) {
		type.accept(new TypeVisitor() {

			@Override
			public void handle(final AtomicType atomicType) {
				// classes and base types are in Anything already
			}

			@Override
			public void handle(final CompositeType compositeType) {
				compositeType.accept(new CompositeTypeVisitor() {

					@Override
					public void handle(final ListType list) {
						Model.this.addElementToAnything(list);
						// Recurses into the element type. For an attribute of type Integer**, both
						// Integer** and Integer* are added.
						Model.this.addCompositesToAnything(list.getOf());
					}

					@Override
					public void handle(final MapType map) {
						Model.this.addElementToAnything(map);
						Model.this.addCompositesToAnything(map.getKey());
						Model.this.addCompositesToAnything(map.getOf());
					}

					@Override
					public void handle(final ProductType product) {
						Model.this.addElementToAnything(product);
						for (final ProductElementType current : product.getElements()) {
							Model.this.addCompositesToAnything(current.getType());
						}
					}

					@Override
					public void handle(final SumType sum) {
						// The sum itself is not added, but lists, maps and products inside its
						// elements are.
						for (final Type current : sum.getElements()) {
							Model.this.addCompositesToAnything(current);
						}
					}

					@Override
					public void handle(final ThrownType thrownType) {
						// Anything cannot be thrown
					}
				});
			}

			@Override
			public void handle(final TypeProxy typeProxy) {
				// the referenced type is in Anything already
			}
		});
	}

	private void addElementToAnything(final Type type) {
		if (this.typesInAnything.add(type)) {
			this.anything.add(type);
		}
	}

	/**
	 * For each class, the types whose constructors its constructors have to call.
	 */
	public Map<Type, List<Type>> getConstructorCallDependencies() {
		return this.constructorCallDependencies;
	}

	/**
	 * Stores the list sorted alphabetically by type string, so the order does not depend on the
	 * order of inheritance or of the constructor calls.
	 */
	public void putConstructorCallDependency(final Type type, final List<Type> dependencies) {
		// Sorts the given list in place, so the caller's list changes too and must be mutable.
		// List.sort throws UnsupportedOperationException on an unmodifiable list.
		dependencies.sort(Comparator.comparing(Type::getTypeString));
		// Replaces any earlier list stored for the same type object.
		this.constructorCallDependencies.put(type, dependencies);
	}

	/**
	 * Collects all classes and all groups of the model, nested groups included.
	 *
	 * @return the classes as first and the groups as second value
	 */
	public Tuple<Collection<ClassType>, Collection<Group>> calcAllGroupsAndClasses() {
		final Collection<ClassType> classes = new ArrayList<ClassType>();
		final Collection<Group> allGroups = new ArrayList<Group>();
		for (final Group current : this.groups) {
			Model.collectGroupsAndClasses(current, classes, allGroups);
		}
		return new Tuple<Collection<ClassType>, Collection<Group>>(classes, allGroups);
	}

	private static void collectGroupsAndClasses(final Group group, final Collection<ClassType> classes,
			final Collection<Group> allGroups) {
		// Each group is added before its nested groups, so groups come in depth-first pre-order
		// and classes in declaration order.
		allGroups.add(group);
		for (final GroupElement current : group.getGroupElements()) {
			current.accept(new GroupElementVisitor() {

				@Override
				public void handle(final Group nested) {
					Model.collectGroupsAndClasses(nested, classes, allGroups);
				}

				@Override
				public void handle(final ClassType classType) {
					classes.add(classType);
				}
			});
		}
	}

	/**
	 * Two models are equal when their groups are pairwise equal in declaration order; tokens, the
	 * built-in types and the constructor call dependencies are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof Model) {
			final Model other = (Model) o;
			// ArrayList.equals compares the groups pairwise in order.
			return this.groups.equals(other.groups);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 0;
		for (final Group current : this.groups) {
			// XOR does not depend on order, which still agrees with the ordered equals.
			result ^= current.hashCode();
		}
		return result;
	}

	/**
	 * Builds "Model: \n" followed by each group and " \n".
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder(AstDescriptionConstants.MODEL_TO_STRING);
		result.append(Model.BREAK);
		for (final Group current : this.groups) {
			result.append(current).append(Model.BREAK);
		}
		return result.toString();
	}
}
