package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.constants.referencer.BaseTypeConstants;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.util.Collection;

/**
 * Fills the supertypes of all prototypes of the model. Runs after the PrototypesTask and the
 * SubtypesFillTask. Each prototype gets:
 * <ul>
 * <li>Anything, unless it is Anything's prototype itself or a class that declares supertypes,</li>
 * <li>every sum that has it as an element,</li>
 * <li>for a sum: every other sum and every class that is a supertype of it,</li>
 * <li>for a product: its abstract prototype.</li>
 * </ul>
 * The transitive supertypes found this way are removed by the SupertypesCleanInheritanceTask.
 */
public final class SupertypesFillTask extends SimpleWalkerTaskForTypes {

	/**
	 * The prototype of Anything, set in beginTask.
	 */
	private Type anything;

	private SupertypesFillTask(final Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager, true);
	}

	public static SupertypesFillTask create(final Model m, final TaskExecutor taskmanager) {
		return new SupertypesFillTask(m, taskmanager);
	}

	@Override
	public void beginTask() throws TaskException {
		this.anything = this.getModel().getAnything().getPrototype();
	}

	@Override
	public void handleType(final Type type) throws TaskException {
		// Anything's prototype gets no supertypes from this task.
		if (type == this.anything) {
			return;
		}
		// Only the supertypes a class declares are there before; all others come from here.
		final boolean declaresNoSupertypes = type.getSuperTypes().isEmpty();
		final boolean isSum = type instanceof SumType;
		// The supertypes are added in the order the found types are met.
		for (final Type upper : this.getFoundTypes()) {
			// No type becomes its own supertype.
			if (upper == type) {
				continue;
			}
			if (upper == this.anything) {
				if (declaresNoSupertypes) {
					final UnqualifiedName name = UnqualifiedName.create(IdentifierToken.create(BaseTypeConstants.ANYTHING_CONSTANT, DummyToken.getDummyPosition()));
					// The proxy points straight at Anything and has dummy tokens, as it is not
					// written in the source.
					type.getSuperTypes().add(TypeProxy.create(DummyToken.getInstance(), ByReferenceState.create(this.anything, name), DummyToken.getInstance()));
				}
			} else if (upper instanceof SumType) {
				// A sum takes each sum that is its supertype; any other type takes each sum that
				// lists it as an element.
				if (isSum ? upper.isSupertypeOf(type) : containsElement((SumType) upper, type)) {
					type.getSuperTypes().add(upper);
				}
			} else if (isSum && upper instanceof ClassType && upper.isSupertypeOf(type)) {
				final ByReferenceState state = ByReferenceState.create(upper, ((ClassType) upper).getName());
				type.getSuperTypes().add(TypeProxy.create(DummyToken.getInstance(), state, DummyToken.getInstance()));
			}
		}
		// A product's abstract prototype is a supertype of it, but not of itself.
		if (type instanceof ProductType && ((ProductType) type).getAbstractPrototype() != type) {
			type.getSuperTypes().add(((ProductType) type).getAbstractPrototype());
		}
	}

	private static boolean containsElement(final SumType sum, final Type type) {
		for (final Type current : sum.getElements()) {
			// Elements may be proxies, so they are resolved before the comparison.
			if (HelperUtils.getReferencedType(current).equals(type)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void finalizeTask() throws TaskException {
		// nothing to do
	}

	/**
	 * @return all prototypes of the model, as found by this task
	 */
	public Collection<Type> getAllTypesOfModel() {
		return this.getFoundTypes();
	}
}
