package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ExceptionClassType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.ClassTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturnException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenIntegerType;
import de.raldatia.wtf.generator.java.generatorModel.GenMutableList;
import de.raldatia.wtf.generator.java.generatorModel.GenMutableMap;
import de.raldatia.wtf.generator.java.generatorModel.GenPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenStringType;
import de.raldatia.wtf.generator.java.generatorModel.GenType;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GenVoidType;
import de.raldatia.wtf.generator.java.generatorModel.GenerateAsClassState;
import de.raldatia.wtf.generator.java.generatorModel.GenerateAsInterfaceWithImplState;
import de.raldatia.wtf.generator.java.generatorModel.GenerateAsState;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenerateAsStateVisitorReturn;
import de.raldatia.wtf.generator.transformer.exception.GenTypeNotReferencedException;
import de.raldatia.wtf.generator.transformer.exception.NoBaseTypeException;
import de.raldatia.wtf.generator.transformer.util.Tuple;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The first transformer: maps every type of the model (each prototype) to its type in the
 * generator model, together with the exceptions it throws, and registers it there.
 * <ul>
 * <li>String and Integer become Str and Int of the runtime.</li>
 * <li>A class becomes a class in generated.model.&lt;groups&gt; extending AnyType (a service extends
 * Service); if it takes part in multiple inheritance, it becomes an interface with a class
 * implementation instead, as do all classes inheriting from or to it.</li>
 * <li>An exception class becomes an exception.</li>
 * <li>A list or map becomes the runtime's MutableList or MutableMap of the mapped types.</li>
 * <li>A product becomes a class in generated.products, extending the class of its abstract
 * prototype.</li>
 * <li>Anything becomes the runtime's interface Anything, another sum an interface in
 * generated.sums; thrown elements become the exceptions, so a sum of one type (or of none) and
 * exceptions becomes that type (or void).</li>
 * </ul>
 */
public class TypeTransformer extends SimpleWalkerTaskForTypes {

	private static final String ANYTHING_INTERFACE = "de.raldatia.wtf.context.model.Anything";
	private static final String SERVICE_CLASS = "de.raldatia.wtf.context.model.Service";
	private static final GenPackage PRODUCT_PACKAGE = GenUnqualifiedPackage.create("generated").addName("products");
	private static final GenPackage SUM_PACKAGE = GenUnqualifiedPackage.create("generated").addName("sums");
	private static final String PRODUCT_PREFIX = "Product";
	private static final String SUM_PREFIX = "Sum";
	private static final String SEPARATOR = "_";

	private final GeneratorModel generatorModel;

	private final UtilTransformer utilTransformer;

	public TypeTransformer(final Model model, final TaskExecutor taskmanager, final GeneratorModel generatorModel) {
		super(model, taskmanager, true);
		this.generatorModel = generatorModel;
		// The helper works on the same generator model as this transformer.
		this.utilTransformer = UtilTransformer.create(generatorModel);
	}

	public GeneratorModel getGeneratorModel() {
		return this.generatorModel;
	}

	@Override
	public void beginTask() throws TaskException {
	}

	@Override
	public void handleType(final Type type) throws TaskException {
		this.map(type);
	}

	@Override
	public void finalizeTask() throws TaskException {
	}

	/**
	 * Returns the mapping of the type's prototype, creating and registering it on the first call;
	 * types inside composite types are mapped on the way.
	 */
	private Tuple<GenType, Collection<ExceptionClassType>> map(final Type type) throws TaskException {
		// The mapping is keyed by the prototype with proxies resolved, so a type reached through
		// different proxies gets one generated type.
		final Type prototype = UtilTransformer.getTypeProxyFreePrototype(type);
		final Tuple<GenType, Collection<ExceptionClassType>> known = this.getGeneratorModel().getTypeMapping().get(prototype);
		// Already mapped: the registered result is returned, so no type is created twice.
		if (known != null) {
			return known;
		}
		final Tuple<GenType, Collection<ExceptionClassType>> result = prototype.accept(new TypeVisitorReturnException<Tuple<GenType, Collection<ExceptionClassType>>, TaskException>() {

			@Override
			public Tuple<GenType, Collection<ExceptionClassType>> handle(final AtomicType atomicType) throws TaskException {
				// Base types and classes throw nothing, so their exception list is empty.
				return withoutExceptions(atomicType.accept(new AtomicTypeVisitorReturnException<GenType, TaskException>() {

					@Override
					public GenType handle(final BaseType baseType) throws TaskException {
						return TypeTransformer.this.mapBaseType(baseType);
					}

					@Override
					public GenType handle(final ClassType classType) {
						return TypeTransformer.this.mapClass(classType);
					}
				}));
			}

			@Override
			public Tuple<GenType, Collection<ExceptionClassType>> handle(final CompositeType compositeType) throws TaskException {
				return compositeType.accept(new CompositeTypeVisitorReturnException<Tuple<GenType, Collection<ExceptionClassType>>, TaskException>() {

					@Override
					public Tuple<GenType, Collection<ExceptionClassType>> handle(final ListType listType) throws TaskException {
						// Only the generated element type is used. Exceptions of the element type
						// are not carried into the list type.
						return withoutExceptions(GenMutableList.create(TypeTransformer.this.map(listType.getOf()).getA()));
					}

					@Override
					public Tuple<GenType, Collection<ExceptionClassType>> handle(final MapType mapType) throws TaskException {
						return withoutExceptions(GenMutableMap.create(TypeTransformer.this.map(mapType.getKey()).getA(),
								TypeTransformer.this.map(mapType.getOf()).getA()));
					}

					@Override
					public Tuple<GenType, Collection<ExceptionClassType>> handle(final ProductType productType) throws TaskException {
						return withoutExceptions(TypeTransformer.this.mapProduct(productType));
					}

					@Override
					public Tuple<GenType, Collection<ExceptionClassType>> handle(final SumType sumType) throws TaskException {
						return TypeTransformer.this.mapSum(sumType);
					}

					@Override
					public Tuple<GenType, Collection<ExceptionClassType>> handle(final ThrownType thrownType) {
						// A thrown type on its own stands for no value: void, with the one
						// exception.
						final Collection<ExceptionClassType> exceptions = new Vector<ExceptionClassType>();
						addThrownException(thrownType, exceptions);
						return new Tuple<GenType, Collection<ExceptionClassType>>(GenVoidType.getInstance(), exceptions);
					}
				});
			}

			@Override
			public Tuple<GenType, Collection<ExceptionClassType>> handle(final TypeProxy typeProxy) throws TaskException {
				// only a proxy that does not reference a type is left here
				throw new GenTypeNotReferencedException();
			}
		});
		// Registered only after the visitor returns, so types mapped by the nested map calls above
		// are registered first.
		this.getGeneratorModel().addToMapping(prototype, result);
		return result;
	}

	private static Tuple<GenType, Collection<ExceptionClassType>> withoutExceptions(final GenType genType) {
		return new Tuple<GenType, Collection<ExceptionClassType>>(genType, new Vector<ExceptionClassType>());
	}

	private GenType mapBaseType(final BaseType baseType) throws TaskException {
		// Compared with the model's own String and Integer; any other base type raises
		// NoBaseTypeException.
		if (baseType.equals(this.getModel().getString())) {
			return GenStringType.getInstance();
		}
		if (baseType.equals(this.getModel().getInteger())) {
			return GenIntegerType.getInstance();
		}
		throw NoBaseTypeException.create();
	}

	private GenClass mapClass(final ClassType classType) {
		// The simple name is the last added part of the qualified name.
		final String name = classType.getName().getLastAddedName().toString();
		final GenPackage packag = this.utilTransformer.getPackage(classType.getName());
		final GenComment comment = GenComment.createFromPlainText(classType.getTypeString(), false);
		// Collected before dispatch so that both the class branch and the exception branch get the
		// abstract modifier.
		final Collection<GenClassModifier> modifiers = new Vector<GenClassModifier>();
		if (classType.isAbstract()) {
			modifiers.add(GenClassModifier.ABSTRACT);
		}
		return classType.accept(new ClassTypeVisitorReturn<GenClass>() {

			@Override
			public GenClass handle(final RegularClassType regularClassType) {
				final GenClass result = TypeTransformer.this.getGenerateAsState(regularClassType).accept(new GenerateAsStateVisitorReturn<GenClass>() {

					@Override
					public GenClass handle(final GenerateAsClassState generateAsClassState) {
						return TypeTransformer.this.getGeneratorModel().createClass(name, modifiers, regularClassType, comment, packag, "");
					}

					@Override
					public GenClass handle(final GenerateAsInterfaceWithImplState generateAsInterfaceWithImplState) {
						return TypeTransformer.this.getGeneratorModel().createInterfaceWithImplClass(name, regularClassType, modifiers, comment,
								packag, "");
					}
				});
				// A service's implementor (the implementation class when an interface is
				// generated) gets Service as its superclass.
				if (regularClassType.isService()) {
					result.getImplementor().setExtend(GenExternalClassClass.getInstance(SERVICE_CLASS));
				}
				return result;
			}

			@Override
			public GenClass handle(final ExceptionClassType exceptionClassType) {
				final GenClassClass result = TypeTransformer.this.getGeneratorModel().createException(name, exceptionClassType, comment, packag, "");
				// createException takes no modifiers, so they are added afterwards.
				result.getModifieres().addAll(modifiers);
				return result;
			}
		});
	}

	/**
	 * A class is generated as an interface with a class implementation if, following its
	 * superclasses and subclasses, a class with more than one superclass or a superclass of a sum
	 * (whose interface extends it) is reached: Java classes can neither inherit from two classes,
	 * nor be extended by an interface, nor stand between such interfaces.
	 */
	private GenerateAsState getGenerateAsState(final ClassType classType) {
		// Identity sets: classes are told apart by reference, not by equals.
		final Set<ClassType> visited = Collections.newSetFromMap(new IdentityHashMap<ClassType, Boolean>());
		final List<ClassType> toVisit = new LinkedList<ClassType>();
		toVisit.add(classType);
		while (!toVisit.isEmpty()) {
			// Breadth-first walk. The visited check stops at cycles and at classes reached both
			// from above and from below.
			final ClassType current = toVisit.remove(0);
			if (visited.add(current)) {
				final Set<ClassType> superClasses = Collections.newSetFromMap(new IdentityHashMap<ClassType, Boolean>());
				addSuperClasses(current, superClasses);
				// One such class decides for the whole connected hierarchy, so the walk goes both
				// up and down. E.g. with Trainee = Clerk + Seller, which both extend Agent, all
				// four classes become interfaces with implementations.
				if (superClasses.size() > 1 || this.isSuperclassOfSum(current)) {
					return new GenerateAsInterfaceWithImplState();
				}
				toVisit.addAll(superClasses);
				for (final ClassType subType : current.getSubTypes()) {
					// Only subtypes that are regular classes are followed; sums and products below
					// are not.
					final ClassType subClass = getRegularClass(subType);
					if (subClass != null) {
						toVisit.add(subClass);
					}
				}
			}
		}
		return new GenerateAsClassState();
	}

	/**
	 * Adds the classes among the supertypes of the type, looking through sums: a class that is also
	 * an element of a sum below its superclass has only the sum left as supertype.
	 */
	private static void addSuperClasses(final Type type, final Set<ClassType> superClasses) {
		// A supertype that is neither a regular class nor a sum adds nothing.
		for (final Type superType : type.getSuperTypes()) {
			final ClassType superClass = getRegularClass(superType);
			if (superClass != null) {
				superClasses.add(superClass);
			} else {
				final Type prototype = UtilTransformer.getTypeProxyFreePrototype(superType);
				if (prototype instanceof SumType) {
					// Recurses into the sum's own supertypes, so classes behind nested sums are
					// found too.
					addSuperClasses(prototype, superClasses);
				}
			}
		}
	}

	private boolean isSuperclassOfSum(final ClassType classType) {
		// Scans every type found by the walker, on each call.
		for (final Type type : this.getFoundTypes()) {
			if (type instanceof SumType) {
				for (final Type superType : type.getSuperTypes()) {
					// Reference comparison: only this very class object counts.
					if (getRegularClass(superType) == classType) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The regular class the type stands for; null for base types, exceptions and composite types.
	 */
	private static ClassType getRegularClass(final Type type) {
		// Proxies are resolved first, so a proxy reaching handle here references no type and
		// yields null.
		return UtilTransformer.getTypeProxyFreePrototype(type).accept(new TypeVisitorReturn<ClassType>() {

			@Override
			public ClassType handle(final AtomicType atomicType) {
				return atomicType.accept(new AtomicTypeVisitorReturn<ClassType>() {

					@Override
					public ClassType handle(final BaseType baseType) {
						return null;
					}

					@Override
					public ClassType handle(final ClassType classType) {
						return classType.accept(new ClassTypeVisitorReturn<ClassType>() {

							@Override
							public ClassType handle(final RegularClassType regularClassType) {
								return regularClassType;
							}

							@Override
							public ClassType handle(final ExceptionClassType exceptionClassType) {
								return null;
							}
						});
					}
				});
			}

			@Override
			public ClassType handle(final CompositeType compositeType) {
				return null;
			}

			@Override
			public ClassType handle(final TypeProxy typeProxy) {
				return null;
			}
		});
	}

	/**
	 * A product that is not its own abstract prototype extends the class of that prototype, which
	 * holds the fields p$1, p$2, ...
	 */
	private GenUserClass mapProduct(final ProductType product) throws TaskException {
		// E.g. elements a:A and b:G>C* give the name Product_a_A_b_G_C_, so products with the same
		// elements in the same order get the same name.
		final StringBuilder name = new StringBuilder(PRODUCT_PREFIX);
		for (final ProductElementType element : product.getElements()) {
			name.append(SEPARATOR).append(element.getName()).append(SEPARATOR).append(toIdentifierPart(element.getType().getTypeString()));
		}
		final GenUserClass result = this.getGeneratorModel().createClass(name.toString(), new Vector<GenClassModifier>(), product,
				GenComment.createFromPlainText(product.getTypeString(), false), PRODUCT_PACKAGE, "");
		final ProductType abstractPrototype = product.getAbstractPrototype();
		// A product with no abstract prototype, or that is its own, keeps the default superclass.
		// The equals check also keeps map from recursing into this same product.
		if (abstractPrototype != null && !product.equals(abstractPrototype)) {
			result.setExtend((GenClassClass) this.map(abstractPrototype).getA());
		}
		return result;
	}

	private Tuple<GenType, Collection<ExceptionClassType>> mapSum(final SumType sum) throws TaskException {
		final Collection<ExceptionClassType> exceptions = new Vector<ExceptionClassType>();
		// Checked before the elements, so Anything never becomes an interface in generated.sums.
		if (sum.equals(UtilTransformer.getTypeProxyFreePrototype(this.getModel().getAnything()))) {
			return new Tuple<GenType, Collection<ExceptionClassType>>(GenExternalInterfaceClass.getInstance(ANYTHING_INTERFACE), exceptions);
		}
		final List<Type> elements = new Vector<Type>();
		final StringBuilder name = new StringBuilder(SUM_PREFIX);
		for (final Type element : sum.getElements()) {
			// Thrown elements are left out of the name: elements A, B and a thrown E give Sum_A_B.
			if (element.isThrownType()) {
				addThrownException(element, exceptions);
			} else {
				elements.add(element);
				name.append(SEPARATOR).append(toIdentifierPart(element.getTypeString()));
			}
		}
		final GenType result;
		// Only thrown elements, e.g. just a thrown E, give void with E as exception.
		if (elements.isEmpty()) {
			result = GenVoidType.getInstance();
		} else if (elements.size() == 1) {
			// One non-thrown element gives that element's own type. Only the exceptions thrown by
			// this sum's elements are returned, not those of the element's mapping.
			result = this.map(elements.get(0)).getA();
		} else {
			// The name follows the element order, so the same elements in a different order give a
			// different name.
			result = this.getGeneratorModel().createInterface(name.toString(), sum, GenComment.createFromPlainText(sum.getTypeString(), false),
					SUM_PACKAGE, "");
		}
		return new Tuple<GenType, Collection<ExceptionClassType>>(result, exceptions);
	}

	/**
	 * Adds the exception class that a thrown type throws.
	 */
	private static void addThrownException(final Type thrownType, final Collection<ExceptionClassType> exceptions) {
		final Type prototype = UtilTransformer.getTypeProxyFreePrototype(thrownType);
		// Anything that is not a thrown type of an exception class adds nothing.
		if (prototype instanceof ThrownType) {
			final Type underlying = UtilTransformer.getTypeProxyFreePrototype(((ThrownType) prototype).getUnderlyingType());
			if (underlying instanceof ExceptionClassType) {
				exceptions.add((ExceptionClassType) underlying);
			}
		}
	}

	/**
	 * Replaces every character that cannot be part of a Java name, e.g. "G>C*" gives "G_C_".
	 */
	private static String toIdentifierPart(final String typeString) {
		final StringBuilder result = new StringBuilder();
		for (final char current : typeString.toCharArray()) {
			// Digits count as name parts. The Product or Sum prefix keeps the whole name from
			// starting with one.
			result.append(Character.isJavaIdentifierPart(current) ? current : SEPARATOR.charAt(0));
		}
		return result.toString();
	}

	@Override
	public String toString() {
		return "Type generation";
	}

}
