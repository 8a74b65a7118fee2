package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorByReferenceState;
import de.raldatia.wtf.common.ast.ConstructorByTypeAndSignatureState;
import de.raldatia.wtf.common.ast.ConstructorInvalidState;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.ConstructorReference;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.Tuple;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.ConstructorReferenceStateVisitorReturn;
import de.raldatia.wtf.common.exception.referencer.ConstructorReferenceMismatchException;
import de.raldatia.wtf.common.exception.referencer.ConstructorReferencerExceptions;
import de.raldatia.wtf.common.exception.referencer.CyclicConstructorCallException;
import de.raldatia.wtf.common.exception.referencer.DuplicateConstructorException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Matches all constructor references to real constructors.
 *
 */
public class ConstructorReferencer extends Referencer {

	/**
	 * At least one constructor is needed to fulfill a reference.
	 */
	private static final int MINIMUM_OF_CONSTRUCTOR_INSTANCES_NEEDED_TO_MATCH_A_REFERENCE = 1;
	/**
	 * Only one constructor is allowed to fulfill a reference. Otherwise its ambiguous.
	 */
	private static final int MAXIMUM_OF_CONSTRUCTOR_INSTANCES_ALLOWED_TO_MATCH_A_REFERENCE = 1;

	/**
	 * All occurrences of classes (that may include constructors) in a model.
	 */
	private final Collection<ClassType> constructorOwners = new LinkedList<>();
	/**
	 * All references that have to be matched to a constructor.
	 */
	private final Collection<Tuple<ConstructorReference, Constructor>> constructorReferences = new LinkedList<>();
	/**
	 * All found exceptions collected in an exception container for output.
	 */
	private final Collection<TaskException> exceptions = new LinkedList<>();

	/**
	 * Task that matches all constructor references to real constructors.
	 * 
	 * @param model Model that is traversed (walked) for constructor references.
	 * @param taskmanager TaskExecutor that (later) executes this task.
	 */
	public ConstructorReferencer(final Model model, final TaskExecutor taskmanager) {
		super(model, taskmanager);
	}

	/**
	 * Create a new ConstructorReferencer.
	 * 
	 * @param inputModel The model that is traversed (walked).
	 * @param taskmanager The TaskExecutor that will execute this task.
	 * @return ConstructorReferencer - the new instance.
	 */
	public static ConstructorReferencer create(final Model inputModel, final TaskExecutor taskmanager) {
		return new ConstructorReferencer(inputModel, taskmanager);
	}

	@Override
	public void handleClass(final ClassType c) throws TaskException {
		if (c.getConstructors().isEmpty()) {
			// Collected rather than thrown, so all classes are reported together in finalizeTask.
			exceptions.add(new TaskException("No constructor for class " + c.getTypeName() + " has bee defined!\nPlease define a constructor explicitely."));
		}
		constructorOwners.add(c);
	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
		// Do nothing.
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		// Do nothing.
	}

	@Override
	public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner) throws TaskException {
		coo.accept(new ConstructorOrOperationExceptionVisitor<TaskException>() {
			@Override
			public void handleOperation(final Operation operation) throws TaskException {
				// Do nothing: Operations cannot include constructor references.
			}

			@Override
			public void handleConstructor(final Constructor constructor) throws TaskException {
				final Iterator<ConstructorReference> referencedConstructors = constructor.getSuperConstructors().iterator();
				while (referencedConstructors.hasNext()) {
					final ConstructorReference referencedConstructor = referencedConstructors.next();
					// Each reference is paired with its calling constructor so a self-reference
					// can be detected during matching.
					constructorReferences.add(new Tuple<>(referencedConstructor, constructor));
				}
			}
		});
	}

	@Override
	public void finalizeTask() throws TaskException {
		// Runs after the walk, because references can only be matched once all classes have been
		// collected in constructorOwners.
		Iterator<Tuple<ConstructorReference, Constructor>> references = constructorReferences.iterator();
		while (references.hasNext()) {
			Tuple<ConstructorReference, Constructor> currentReferenceTuple = references.next();
			ConstructorReference currentReference = currentReferenceTuple.getFirst();
			Constructor callingConstructor = currentReferenceTuple.getSecond();
			boolean matchFound = false;

			Iterator<ClassType> constructorOwnersIterator = constructorOwners.iterator();
			// Owners are tried in walk order and the search stops at the first owner that yields a
			// match.
			while (!matchFound && constructorOwnersIterator.hasNext()) {
				ClassType currentConstructorOwner = constructorOwnersIterator.next();
				matchFound = replaceReferenceWithRealConstructorIfMatchFound(currentConstructorOwner, callingConstructor, currentReference);
			}
			if (!matchFound) {
				exceptions.add(ConstructorReferenceMismatchException.create(currentReference.getFirstToken()));
			}
		}
		if (!exceptions.isEmpty()) {
			// All problems gathered during the walk and matching are thrown together as one
			// exception.
			throw ConstructorReferencerExceptions.create(exceptions);
		}
	}

	/**
	 * Checks if a match for the given constructor reference can be found in the given class (constructorOwner). If a match is found
	 * the reference is replaced with the actual constructor.
	 * 
	 * @param constructorOwner The class to look for a matching (and real) constructor.
	 * @param callingConstructor The constructor that calls(/references) another constructor.
	 * @param reference The reference that matching is checked for and replaced with the real constructor if possible.
	 * @return Whether a match was found or not.
	 */
	private boolean replaceReferenceWithRealConstructorIfMatchFound(final ClassType constructorOwner, final Constructor callingConstructor, final ConstructorReference reference) {
		return reference.getState().accept(new ConstructorReferenceStateVisitorReturn<Boolean>() {
			@Override
			public Boolean handle(final ConstructorByTypeAndSignatureState byTypeAndSignature) {
				boolean matchFound = false;
				Collection<Constructor> matchedConstuctors = constructorOwner.getMatchingConstructors(byTypeAndSignature);
				// A match counts as found for any non-empty result, even a duplicate or a cycle,
				// so no mismatch is reported then; the error is recorded separately.
				matchFound = !matchedConstuctors.isEmpty();
				if (matchedConstuctors.size() == MINIMUM_OF_CONSTRUCTOR_INSTANCES_NEEDED_TO_MATCH_A_REFERENCE && !constructorCycle(callingConstructor, matchedConstuctors)) {
					// Only exactly one match that is not the calling constructor itself replaces
					// the reference.
					reference.setState(ConstructorByReferenceState.create(matchedConstuctors.iterator().next(), constructorOwner));
				} else if (matchedConstuctors.size() > MAXIMUM_OF_CONSTRUCTOR_INSTANCES_ALLOWED_TO_MATCH_A_REFERENCE) {
					exceptions.add(DuplicateConstructorException.create(matchedConstuctors, callingConstructor.getFirstToken()));
				}
				return matchFound;
			}

			@Override
			public Boolean handle(final ConstructorInvalidState invalid) {
				// Invalid or already resolved references never match, so they end as mismatches.
				return false;
			}

			@Override
			public Boolean handle(final ConstructorByReferenceState byReference) {
				return false;
			}
		});
	}

	/**
	 * HINT This method does not recognize cycles in super constructor references. That means that the only errors that will be recognized are of
	 * type:
	 * 
	 * <pre>
	 * public class Test extends Anything {
	 *     public Test() {
	 *        super(Test());
	 *     }
	 * }
	 * 
	 * And not cycles in more than one constructors. Like:
	 * 
	 * public class Test extends Anything {
	 *     public Test() {
	 *        super(Test1());
	 *     }
	 *     
	 *     public Test1() {
	 *        super(Test2());
	 *     }
	 *     
	 *     public Test2() {
	 *        super(Test());
	 *     }
	 * }
	 * </pre>
	 * 
	 * @param callingConstructor The constructor that references the matched constructors.
	 * @param matchedConstuctors The constructors matching the reference.
	 * @return Whether a cycle was found or not.
	 */
	private boolean constructorCycle(final Constructor callingConstructor, final Collection<Constructor> matchedConstuctors) {
		// Only a direct self-reference is detected, as the comment above describes.
		boolean result = matchedConstuctors.contains(callingConstructor);
		if (result) {
			exceptions.add(CyclicConstructorCallException.create(callingConstructor, callingConstructor.getFirstToken()));
		}
		return result;
	}

	@Override
	public void beginTask() throws TaskException {
		// Do nothing at this stage.
	}

}
