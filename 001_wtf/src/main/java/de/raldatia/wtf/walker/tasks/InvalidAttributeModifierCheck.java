/*
 * Rejects symmetric modifiers on attributes whose type is, or contains, a base type.
 * handleAttribute visits each modifier of an attribute: findable, prior, transient and mutable
 * modifiers return without effect, while a symmetric one triggers checkSymmetricType on the
 * attribute's type. That method descends recursively through the type. Proxies are resolved to
 * their atomic target, composite types are searched in their parts, a class type is accepted, and
 * a base type raises InvalidAttributeModifierException. Classes, groups, constructors and
 * operations are not examined.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.ast.AttributeModifierFindable;
import de.raldatia.wtf.common.ast.AttributeModifierMutable;
import de.raldatia.wtf.common.ast.AttributeModifierPrior;
import de.raldatia.wtf.common.ast.AttributeModifierSymmetric;
import de.raldatia.wtf.common.ast.AttributeModifierTransient;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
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
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.exception.walker.InvalidAttributeModifierException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

/**
 * Checks that symmetric attribute modifiers are not used on base types.
 *
 */
public final class InvalidAttributeModifierCheck extends SimpleWalkerTask {

	private InvalidAttributeModifierCheck(final Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	public static InvalidAttributeModifierCheck create(final Model model, final TaskExecutor taskmanager) {
		return new InvalidAttributeModifierCheck(model, taskmanager);
	}

	@Override
	public void handleClass(final ClassType c) throws TaskException {
		// nothing to do
	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
		// nothing to do
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		// Every modifier is visited, so an attribute with several symmetric modifiers is checked
		// once per modifier. The Boolean each branch returns is discarded.
		for (final AttributeModifier modifier : a.getModifiers()) {
			modifier.accept(new AttributeModifierVisitorReturnException<Boolean, TaskException>() {
				@Override
				public Boolean handle(final AttributeModifierFindable modFindable) throws TaskException {
					return false;
				}

				@Override
				public Boolean handle(final AttributeModifierPrior modPrior) throws TaskException {
					return false;
				}

				@Override
				public Boolean handle(final AttributeModifierTransient modTransient) throws TaskException {
					return false;
				}

				@Override
				public Boolean handle(final AttributeModifierMutable modMutable) throws TaskException {
				    return false;
				}

				@Override
				public Boolean handle(final AttributeModifierSymmetric modSymmetric) throws TaskException {
					// The modifier is passed down so the exception can refer to it, wherever in
					// the type the base type sits.
					final Type attrType = a.getAttrType();
					checkSymmetricType(a, modSymmetric, attrType);
					return false;
				}
			});
		}
	}

	/**
	 * Recursion ends at atomic types; every other step moves to a part of the type or to a proxy's
	 * resolved target, which is atomic. Example: a list of maps whose getOf type is a base type is
	 * followed from list to map to the base type, and throws.
	 */
	void checkSymmetricType(final Attribute attribute, final AttributeModifierSymmetric symmetricModifier,
			final Type attrType) throws TaskException {
		attrType.accept(new TypeVisitorException<TaskException>() {

			@Override
			public void handle(final AtomicType s) throws TaskException {
				s.accept(new AtomicTypeVisitorException<TaskException>() {
					@Override
					public void handle(final BaseType baseType) throws TaskException {
						throw InvalidAttributeModifierException.create(symmetricModifier,
								"Base types can't have reverse getters");
					}

					@Override
					public void handle(final ClassType clazz) throws TaskException {
						// class types can have reverse, if found at this
						// position
					}
				});
			}

			@Override
			public void handle(final CompositeType c) throws TaskException {
				c.accept(new CompositeTypeVisitorException<TaskException>() {

					@Override
					public void handle(final MapType map) throws TaskException {
						// Only the map's getOf type is followed.
						checkSymmetricType(attribute, symmetricModifier, map.getOf());
					}

					@Override
					public void handle(final ListType list) throws TaskException {
						checkSymmetricType(attribute, symmetricModifier, list.getOf());
					}

					@Override
					public void handle(final ProductType product) throws TaskException {
						// Every element must pass, and the first one leading to a base type stops
						// the walk. For a product of a class type and a base type, the error comes
						// from the second element.
						for (final ProductElementType element : product.getElements()) {
							checkSymmetricType(attribute, symmetricModifier, element.getType());
						}
					}

					@Override
					public void handle(final SumType sum) throws TaskException {
						// Every alternative of a sum is checked, so one base-type alternative is
						// enough to reject the modifier even when the others are class types.
						for (final Type element : sum.getElements()) {
							checkSymmetricType(attribute, symmetricModifier, element);
						}
					}

					// Thrown types are not descended into, so a base type inside one is not
					// reported.
					@Override
					public void handle(final ThrownType thrownType) throws TaskException {

					}
				});
			}

			@Override
			public void handle(final TypeProxy s) throws TaskException {
				// Resolving before recursing lets a proxy that names a base type be rejected like
				// a direct base type.
				final AtomicType targetType = HelperUtils.getTargetAtomicType(s);
				checkSymmetricType(attribute, symmetricModifier, targetType);
			}
		});
	}

	@Override
	public void beginTask() throws TaskException {
		// nothing to do
	}

	@Override
	public void finalizeTask() throws TaskException {
		// nothing to do
	}

	@Override
	public void handleConstructorOrOperation(ConstructorOrOperation coo, ClassType owner) throws TaskException {
		// nothing to do
	}
}
