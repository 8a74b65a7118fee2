/*
 * Checks that each symmetric attribute has a matching partner in the class its type names.
 * beginTask must run first, because it fills the name-to-class map that handleAttribute reads. The
 * walker then calls handleAttribute for each attribute with its owning class. The type name is
 * still unresolved at that point and is looked up with TypeReferencer.findClass. The first
 * mismatch found is thrown right away.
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
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturn;
import de.raldatia.wtf.common.exception.walker.SymmetricCheckException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the symmetric attributes: for "b : B symmetric(a)" in class A (or "b : B* symmetric(a)"),
 * class B must have an attribute a that is symmetric and names b back. Runs before the
 * referencers, so the type names are looked up here as the TypeReferencer does.
 */
public final class SymmetricCheck extends SimpleWalkerTask {

	/**
	 * All classes of the model by their full names.
	 */
	private final Map<Name, ClassType> classes = new HashMap<Name, ClassType>();

	private SymmetricCheck(final Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager);
	}

	public static SymmetricCheck create(final Model m, final TaskExecutor taskmanager) {
		return new SymmetricCheck(m, taskmanager);
	}

	@Override
	public void beginTask() throws TaskException {
		// Keys are full names; if two classes share a full name, the later put replaces the
		// earlier one.
		for (final ClassType current : this.getModel().calcAllGroupsAndClasses().getFirst()) {
			this.classes.put(current.getName(), current);
		}
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		// Attributes without a symmetric modifier need no check.
		final IdentifierToken partnerName = getPartnerName(a);
		if (partnerName == null) {
			return;
		}
		Type type = a.getAttrType();
		// Unwraps one list level, so "b : B*" is checked against B. A list of lists stays a
		// ListType and fails the next check.
		if (type instanceof ListType) {
			type = ((ListType) type).getOf();
		}
		// Only a proxy still in ByNameState names a class here; atomic, map, product and sum types
		// are rejected.
		if (!(type instanceof TypeProxy) || !(((TypeProxy) type).getState() instanceof ByNameState)) {
			throw SymmetricCheckException.create("The type of the symmetric attribute " + a.getName() + " is not a class.", a);
		}
		final Name typeName = ((ByNameState) ((TypeProxy) type).getState()).getName();
		// With owner G>A and name B, this tries G>B first and then B from the top level.
		final ClassType target = TypeReferencer.findClass(this.classes, typeName, owner.getName());
		if (target == null) {
			throw SymmetricCheckException.create("The type of the symmetric attribute " + a.getName() + " is not a class.", a);
		}
		// A partner with the right name that is not symmetric, or that names another attribute,
		// does not end the search; any one matching attribute is enough.
		for (final Attribute current : target.getAttributes()) {
			if (current.getName().equals(partnerName.getIdentifier())) {
				final IdentifierToken backName = getPartnerName(current);
				if (backName != null && backName.getIdentifier().equals(a.getName())) {
					return;
				}
			}
		}
		// Thrown when no attribute of the target names a back to it with its own symmetric
		// modifier.
		throw SymmetricCheckException.create("Class " + target.getName() + " has no attribute " + partnerName.getIdentifier()
				+ " that is symmetric to " + a.getName() + ".", a);
	}

	/**
	 * @return the partner named in the attribute's symmetric modifier, or null if it is not
	 *         symmetric
	 */
	private static IdentifierToken getPartnerName(final Attribute a) {
		// The first symmetric modifier decides; any later one on the same attribute is ignored.
		for (final AttributeModifier current : a.getModifiers()) {
			final IdentifierToken result = current.accept(new AttributeModifierVisitorReturn<IdentifierToken>() {

				@Override
				public IdentifierToken handle(final AttributeModifierFindable modFindable) {
					return null;
				}

				@Override
				public IdentifierToken handle(final AttributeModifierPrior modPrior) {
					return null;
				}

				@Override
				public IdentifierToken handle(final AttributeModifierTransient modTransient) {
					return null;
				}

				@Override
				public IdentifierToken handle(final AttributeModifierMutable modMutable) {
					return null;
				}

				@Override
				public IdentifierToken handle(final AttributeModifierSymmetric modSymmetric) {
					return modSymmetric.getIdentifierToken();
				}
			});
			// A null result means this modifier is of another kind, so the next one is tried.
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Classes, groups and operations need no checks; only attributes carry symmetric modifiers.
	 */
	@Override
	public void handleClass(final ClassType c) throws TaskException {
		// nothing to do
	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
		// nothing to do
	}

	@Override
	public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner) throws TaskException {
		// nothing to do
	}

	/**
	 * There is nothing to finish, because errors are thrown directly from handleAttribute rather
	 * than collected.
	 */
	@Override
	public void finalizeTask() throws TaskException {
		// nothing to do
	}
}
