/*
 * Checks that each constructor's super-constructor references match the super types the model
 * requires for the class the constructor builds. For every constructor, the referenced types are
 * collected from resolved reference states and compared with the required list for the
 * constructor's return type. The comparison runs in both directions through TypeChecker and
 * CompositeTypeChecker, and then the counts are compared. When a sum type is matched, its entry in
 * the required list is rewritten in place and stored back into the model with
 * putConstructorCallDependency. Classes, groups, attributes and operations get no checks.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorByReferenceState;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.ConstructorInvalidState;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.ConstructorReference;
import de.raldatia.wtf.common.ast.ConstructorReferenceState;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturnException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.walker.InvalidConstructorReferenceListException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ReferencedConstructorsCheck extends SimpleWalkerTask {

	/**
	 * Required super constructor types per constructor return type, read from the model once at
	 * construction; the sum-type handling below edits these lists in place and writes them back.
	 */
	private final Map<Type, List<Type>> necessaryCalls;

	/**
	 * Checks whether a composite type is covered by the types to call and
	 * updates the constructor call dependencies of the caller for sum types.
	 */
	class CompositeTypeChecker implements CompositeTypeVisitorReturn<Boolean> {

		/**
		 * caller is the constructor's return type, called is the type currently being matched, and
		 * typesToCall is the collection it must be found in.
		 */
		private final Type caller;
		private final Type called;
		private final Collection<Type> typesToCall;

		CompositeTypeChecker(Type caller, Type called, Collection<Type> typesToCall) {
			this.caller = caller;
			this.called = called;
			this.typesToCall = typesToCall;
		}

		@Override
		public Boolean handle(ListType list) {
			// A list counts as covered when the type from getOf is covered; the list wrapper
			// itself is never looked up.
			return list.getOf().accept(new TypeChecker(caller, called, typesToCall));
		}

		@Override
		public Boolean handle(MapType map) {
			// As with lists, only the type from getOf is checked, not the map itself.
			return map.getOf().accept(new TypeChecker(caller, called, typesToCall));
		}

		@Override
		public Boolean handle(ProductType product) {
			// Product and thrown types need an equal entry in typesToCall; their components are
			// not inspected.
			return typesToCall.contains(product);
		}

		@Override
		public Boolean handle(SumType sum) {
			final Collection<Type> elements = sum.getElements();
			// If the matched type is a supertype of the whole sum, the sum entry in the caller's
			// list is replaced by called at the same position, e.g. [S, X] with called C becomes
			// [C, X].
			if (called.isSupertypeOf(sum)) {
				final List<Type> newToCall = necessaryCalls.get(caller);
				// The sum is expected to be in the list, since an index of -1 makes the later add
				// throw IndexOutOfBoundsException.
				final int index = newToCall.indexOf(sum);
				newToCall.remove(sum);
				newToCall.add(index, called);
				getModel().putConstructorCallDependency(caller, newToCall);
				return true;
			}
			// A sum that includes the caller itself is dropped from the required list rather than
			// replaced, and counts as covered.
			if (elements.contains(caller)) {
				final List<Type> newToCall = necessaryCalls.get(caller);
				newToCall.remove(sum);
				getModel().putConstructorCallDependency(caller, newToCall);
				return true;
			}
			// Otherwise the sum is covered if any of its elements is covered, or if any type to
			// call is a supertype of the whole sum; both loops stop at the first hit.
			boolean found = false;
			final Iterator<Type> parts = elements.iterator();
			while (!found && parts.hasNext()) {
				found = parts.next().accept(new TypeChecker(caller, called, typesToCall));
			}
			final Iterator<Type> superParts = typesToCall.iterator();
			while (!found && superParts.hasNext()) {
				found = superParts.next().isSupertypeOf(sum);
			}
			if (found) {
				final List<Type> newToCall = necessaryCalls.get(caller);
				final int index = newToCall.indexOf(sum);
				// Removal by index takes out exactly the matched entry, and called is inserted
				// only if absent, so e.g. [S, C] with called C becomes [C] rather than [C, C].
				newToCall.remove(index);
				if (!newToCall.contains(called)) {
					newToCall.add(index, called);
				}
				getModel().putConstructorCallDependency(caller, newToCall);
			}
			return found;
		}

		@Override
		public Boolean handle(ThrownType thrownType) {
			return typesToCall.contains(thrownType);
		}

	}

	/**
	 * Checks whether a type is covered by the types to call.
	 */
	class TypeChecker implements TypeVisitorReturn<Boolean> {

		private final Type caller;
		private final Type called;
		private final Collection<Type> typesToCall;

		TypeChecker(Type caller, Type called, Collection<Type> typesToCall) {
			this.caller = caller;
			this.called = called;
			this.typesToCall = typesToCall;
		}

		@Override
		public Boolean handle(AtomicType atomicType) {
			// Atomic types are matched through contains, which also looks inside composite entries
			// of typesToCall.
			return contains(caller, atomicType, typesToCall);
		}

		@Override
		public Boolean handle(CompositeType compositeType) {
			return compositeType.accept(new CompositeTypeChecker(caller, called, typesToCall));
		}

		@Override
		public Boolean handle(TypeProxy typeProxy) {
			// Proxies are unwrapped and their target is checked with the same caller, called and
			// typesToCall.
			return typeProxy.getTarget().accept(this);
		}

	}

	public static ReferencedConstructorsCheck create(Model model, TaskExecutor taskmanager) {
		return new ReferencedConstructorsCheck(model, taskmanager);
	}

	private ReferencedConstructorsCheck(Model model, TaskExecutor taskmanager) {
		super(model, taskmanager);
		// Entries of this map are later looked up by a constructor's return type.
		necessaryCalls = model.getConstructorCallDependencies();
	}

	/**
	 * Only constructors are inspected; classes, groups and attributes need nothing here.
	 */
	@Override
	public void handleClass(ClassType c) throws TaskException {
	}

	@Override
	public void handleGroup(Group g) throws TaskException {
	}

	@Override
	public void handleAttribute(Attribute a, ClassType owner) throws TaskException {
	}

	@Override
	public void handleConstructorOrOperation(ConstructorOrOperation coo, final ClassType owner) throws TaskException {
		coo.accept(new ConstructorOrOperationExceptionVisitor<TaskException>() {
			@Override
			public void handleConstructor(Constructor constructor) throws TaskException {
				// The return type is the key into necessaryCalls, so the required list is the one
				// registered for the class the constructor builds.
				final Type caller = constructor.getReturnType();
				final List<Type> typesToCall = necessaryCalls.get(caller);
				final Collection<Type> calledSuperTypes = new LinkedList<Type>();
				Iterator<ConstructorReference> references = constructor.getSuperConstructors().iterator();
				while (references.hasNext()) {
					final ConstructorReference reference = references.next();
					// Each super constructor reference must already be in a by-reference state;
					// getReferencedType throws TaskException otherwise.
					calledSuperTypes.add(getReferencedType(reference.getState()));
				}
				// Either the constructor references more super constructors than required, omits
				// required ones, or references a type that is not required.
				if (!checkIfLegitimeSuperTypeList(caller, calledSuperTypes, typesToCall)) {
					// typesToCall is the same list object that the sum-type handling edits, so
					// these counts reflect any rewrite made during the check. The message is
					// picked by count: more references than required, fewer, or equal counts with
					// a mismatched type.
					if (calledSuperTypes.size() > typesToCall.size()) {
						throw InvalidConstructorReferenceListException.create(constructor, "Too many super type constructors are being referenced, only constructors of the following types have to be referenced: " + typesToCall + "\nCalling constructor: ");
					}
					if (typesToCall.size() > calledSuperTypes.size()) {
						throw InvalidConstructorReferenceListException.create(constructor, "Missing super constructor references!\nThe calling constructor has to call constructors of the following types: " + typesToCall + "\nCalling constructor: ");
					}
					throw InvalidConstructorReferenceListException.create(constructor, "Invalid super constructor references!\nThe calling constructor has to call constructors of the following types: " + typesToCall + "\nCalling constructor: ");
				}
			}

			// Operations are not checked.
			@Override
			public void handleOperation(Operation operation) throws TaskException {
			}
		});

	}

	/**
	 * The lists are legitimate when every called type is covered by a required one, every required
	 * type by a called one, and both sizes are equal; e.g. called [A, A] against required [A]
	 * passes both coverage passes but fails on size.
	 */
	protected boolean checkIfLegitimeSuperTypeList(Type caller, Collection<Type> calledSuperTypes, Collection<Type> typesToCall) {
		if (!checkOneWay(caller, calledSuperTypes, typesToCall)) {
			return false;
		}
		if (!checkOneWay(caller, typesToCall, calledSuperTypes)) {
			return false;
		}
		if (calledSuperTypes.size() != typesToCall.size()) {
			return false;
		}
		return true;
	}

	/**
	 * Each left type is passed as called, so in the reverse pass a required type takes that role.
	 * An empty left collection yields true.
	 */
	private boolean checkOneWay(Type caller, Collection<Type> left, Collection<Type> right) {
		boolean legitimate = true;
		final Iterator<Type> leftIterator = left.iterator();
		while (legitimate && leftIterator.hasNext()) {
			final Type currentCalled = leftIterator.next();
			legitimate = currentCalled.accept(new TypeChecker(caller, currentCalled, right));
		}
		return legitimate;
	}

	/**
	 * Returns true at the first matching entry of typesToCall: atomic entries match by equality,
	 * proxies by their target's equality, and composite entries through CompositeTypeChecker with
	 * type as the only type to call, so a list entry of A matches A. An empty collection yields
	 * false.
	 */
	public boolean contains(Type caller, final Type type, Collection<Type> typesToCall) {
		boolean found = false;
		final Iterator<Type> types = typesToCall.iterator();
		while (!found && types.hasNext()) {
			found = types.next().accept(new TypeVisitorReturn<Boolean>() {
				@Override
				public Boolean handle(AtomicType atomicType) {
					return atomicType.equals(type);
				}

				@Override
				public Boolean handle(CompositeType compositeType) {
					// This local list shadows the parameter of the same name.
					final Collection<Type> typesToCall = new LinkedList<>();
					typesToCall.add(type);
					return compositeType.accept(new CompositeTypeChecker(caller, type, typesToCall));
				}

				@Override
				public Boolean handle(TypeProxy typeProxy) {
					return typeProxy.getTarget().equals(type);
				}
			});
		}
		return found;
	}

	/**
	 * Only by-reference states yield a type; by-type-and-signature and invalid states abort the
	 * task with a TaskException.
	 */
	protected Type getReferencedType(ConstructorReferenceState state) throws TaskException {
		return state.accept(new ConstructorReferenceStateVisitorReturnException<Type, TaskException>() {

			@Override
			public Type handle(ConstructorByTypeAndSignatureState byTypeAndSignature) throws TaskException {
				throw new TaskException("ByName states of ConstructorReferenceStates are not allowed here!");
			}

			@Override
			public Type handle(ConstructorInvalidState invalid) throws TaskException {
				throw new TaskException("Invalid states of ConstructorReferenceStates are not allowed here!");
			}

			@Override
			public Type handle(ConstructorByReferenceState byReference) throws TaskException {
				return byReference.getType();
			}
		});
	}

	/**
	 * No setup or teardown is needed; all the work happens per constructor.
	 */
	@Override
	public void finalizeTask() throws TaskException {
	}

	@Override
	public void beginTask() throws TaskException {
	}
}
