package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.NameReturnVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenQualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GenUnqualifiedPackage;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;

public final class UtilTransformer {

	private final GeneratorModel generatorModel;

	private UtilTransformer(final GeneratorModel generatorModel) {
		this.generatorModel = generatorModel;
	}

	public static UtilTransformer create(final GeneratorModel generatorModel) {
		return new UtilTransformer(generatorModel);
	}

	/**
	 *
	 * @param type
	 *            A Type.
	 * @return The prototype of the Type, with a TypeProxy substituted by its target.
	 */
	public static Type getTypeProxyFreePrototype(final Type type) {
		// The proxy is resolved before the prototype is looked up, so a proxy's target, not the
		// proxy itself, decides the prototype.
		final Type noTypeProxyType = getTypeOfPossibleTypeProxy(type);
		return getPrototype(noTypeProxyType);
	}

	/**
	 *
	 * @param clazz
	 *            A generated class.
	 * @return The runtime class at the top of its superclasses: AnyType for model classes and
	 *         products, the exception layer for exceptions, Service for services.
	 */
	public static GenClassClass getRuntimeSuperclass(final GenClassClass clazz) {
		GenClassClass result = clazz;
		while (result.getExtend() != null) {
			result = result.getExtend();
		}
		return result;
	}

	/**
	 *
	 * @param type
	 *            A Type or TypeProxy, which prototypical class is returned.
	 * @return The prototypical class.
	 */
	private static Type getPrototype(final Type type) {
		// Composite types answer with their own prototype and atomic types with themselves. A
		// proxy can only reach here through a target that is itself a proxy, and it is resolved
		// one level without taking a prototype.
		return type.accept(new TypeVisitorReturn<Type>() {
			@Override
			public Type handle(final AtomicType atomicType) {
				return atomicType;
			}

			@Override
			public Type handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<Type>() {

					@Override
					public Type handle(final ListType list) {
						return list.getPrototype();
					}

					@Override
					public Type handle(final MapType map) {
						return map.getPrototype();
					}

					@Override
					public Type handle(final ProductType product) {
						return product.getPrototype();
					}

					@Override
					public Type handle(final SumType sum) {
						return sum.getPrototype();
					}

					@Override
					public Type handle(final ThrownType thrownType) {
						return thrownType.getPrototype();
					}

				});
			}

			@Override
			public Type handle(final TypeProxy typeProxy) {
				return getTypeOfPossibleTypeProxy(typeProxy);
			}
		});
	}

	/**
	 *
	 * @param type
	 *            A Type that may be a type proxy.
	 * @return If type is a type proxy the corresponding type,
	 *         or if not the value of type.
	 */
	private static Type getTypeOfPossibleTypeProxy(final Type type) {
		return type.accept(new TypeVisitorReturn<Type>() {
			@Override
			public Type handle(final AtomicType atomicType) {
				return atomicType;
			}

			@Override
			public Type handle(final CompositeType compositeType) {
				return compositeType;
			}

			@Override
			public Type handle(final TypeProxy typeProxy) {
				return getTypeProxyTarget(typeProxy);
			}
		});
	}

	/**
	 *
	 * @param typeProxy
	 * @return The Type of a given typeProxy. If the typeProxy is resolved by
	 *         name or invalid, a null type will be returned.
	 */
	private static Type getTypeProxyTarget(final TypeProxy typeProxy) {
		// Only a by-reference state yields a type. The target is returned as is, so a target that
		// is itself a proxy stays unresolved here.
		return typeProxy.getState().accept(new TypeProxyStateVisitorReturn<Type>() {

			@Override
			public Type handle(final ByNameState byName) {
				return null;
			}

			@Override
			public Type handle(final InvalidState invalidTypeReference) {
				return null;
			}

			@Override
			public Type handle(final ByReferenceState byReference) {
				return byReference.getTarget();
			}
		});
	}

	/*
	 * Stuff for package generation.
	 */

	private static final String GEN_PACKAGE_PREFIX_FIRST = "generated";
	private static final String GEN_PACKAGE_PREFIX_SECOND = "model";

	/**
	 * The package is always rooted at generated.model. For example, a qualified name a.b.C gives
	 * generated.model.a.b, while an unqualified name C gives generated.model.C.
	 */
	public GenPackage getPackage(final Name name) {
		final GenPackage resultFirst = GenUnqualifiedPackage.create(GEN_PACKAGE_PREFIX_FIRST);
		final GenPackage result = resultFirst.addName(GEN_PACKAGE_PREFIX_SECOND);
		return result.addPackage(getRestPackage(name));
	}

	/**
	 * For a qualified name, the last segment is left out of the package. Each further qualified
	 * level adds its first segment in front of the rest.
	 */
	private GenPackage getRestPackage(final Name name) {
		return name.visit(new NameReturnVisitor<GenPackage>() {

			@Override
			public GenPackage handle(final QualifiedName qualifiedName) {
				final GenUnqualifiedPackage first = GenUnqualifiedPackage.create(qualifiedName.getFirst().toString());
				return qualifiedName.getRest().visit(new NameReturnVisitor<GenPackage>() {

					@Override
					public GenPackage handle(final QualifiedName qualifiedName) {
						final GenPackage rest = getRestPackage(qualifiedName);
						return GenQualifiedPackage.create(first, rest);
					}

					@Override
					public GenPackage handle(final UnqualifiedName unqualifiedName) {
						// The rest is the last segment, so only the first segment becomes a
						// package.
						return first;
					}
				});
			}

			@Override
			public GenPackage handle(final UnqualifiedName unqualifiedName) {
				return GenUnqualifiedPackage.create(unqualifiedName.toString());
			}
		});
	}

	/*
	 * Only getters from here on.
	 */

	public GeneratorModel getGeneratorModel() {
		return generatorModel;
	}

}
