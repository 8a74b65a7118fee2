package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Task that identifies all non-Boole assumptions about the existence of constructors inside the code. All those assumptions will
 * be single pieces of evidence to proof that a provided constructor is actually needed.
 *
 * @formatter:off
 *
 *		 Properties of this task
 *    -----------------------------
 *         1) Everytime calls a constructor of one of its super types inside a constructor we call this an assumption about the existence of a constructor which may or may not exist.
 *
 *         2) If more than one super type is referenced constructor call dependencies introduced in at least two of those inheritance paths have to be fulfilled in order to directly
 *  			derive from any of the superclasses in the inheritance tree.
 *
 *         3) If two types in an inheritance path that are contained in other inheritance paths further directly derive from a common base class we can ignore all constructor call dependencies
 * 		    introduced in the lowest base class in the shared part of inheritance paths under the assumption that they are introduced at least once in this task to make all fulfillable.
 *
 *         4) If one type occurs in at least two different paths and issues a single constructor call dependency we can ignore both under the assumption that they
 * 			are both introduced once in this task to make every inheritance path to the root fulfillable. The only case in which this assumption is not safe is if
 * 			the occurrence of a constructor call dependency in that type does not have an impact on the signature of the constructor that is called.
 * 			For now we accept this as an inaccuracy and ignore it if a single constructor call dependency has to be fulfilled by a type.
 *
 *		 It is possible that a single dependency arises two types in two different paths or from two distinct types in the same path cause the exact same dependency.
 * 		someone with bad intentions could derive a class without constructor from two base classes which both depend on a constructor call but fulfill it internally by using
 * 		another call of their own constructor. At this point we accept this as a short comming that has to be reviewed by source code review.
 *
 * @formatter:on
 *
 */
public final class AnalyzeInheritanceTreesTask extends SimpleWalkerTask {

	/**
	 * Our final special type in the AST tree which may not be named as all other classes in the system
	 */
	private static final String ANYTHING = "Anything";

	public static AnalyzeInheritanceTreesTask create(final Model model, final TaskExecutor taskmanager) {
		return new AnalyzeInheritanceTreesTask(model, taskmanager);
	}

	private AnalyzeInheritanceTreesTask(final Model model, final TaskExecutor taskmanager) {
		super(model, taskmanager);
	}

	/**
	 * 
	 * Represents a single inheritance path for enhanced usage
	 * 
	 *
	 */
	private class InheritancePath {
		/**
		 * Ordered from the starting super type upwards; the last element is the current top of the
		 * path.
		 */
		private final List<Type> pathElements = new LinkedList<Type>();

		private InheritancePath() {
		}

		InheritancePath(final Type first) {
			this();
			addElement(first);
		}

		InheritancePath(final List<Type> firsts) {
			this();
			addElements(firsts);
		}

		/**
		 * Create a copy of an inheritance path.
		 * 
		 * @param firsts The base inheritance path to copy.
		 */
		InheritancePath(final InheritancePath firsts) {
			this(firsts.pathElements);
		}

		/**
		 * Add a new inheritance element to the path
		 * 
		 * @param element The type to append.
		 */
		void addElement(final Type element) {
			pathElements.add(element);
		}

		/**
		 * Add a bunch of elements to the path
		 * 
		 * @param elements The elements to add
		 */
		void addElements(final List<Type> elements) {
			pathElements.addAll(elements);
		}

		/**
		 * Check whether the given type occurs in this inheritance path.
		 * 
		 * @param element The type to search for.
		 * @return true if the given type occurs in the path, false otherwise.
		 */
		boolean contains(final Type element) {
			return pathElements.contains(element);
		}

		/**
		 * Create the intersection of this inheritance path with the given one.
		 * 
		 * @param other The inheritance path to intersect this path with.
		 * @return An inheritance path object consisting of all types that occur in this path as well as in the given one.
		 */
		InheritancePath intersect(final InheritancePath other) {
			final InheritancePath result = new InheritancePath();
			final Iterator<Type> myElements = pathElements.iterator();
			while (myElements.hasNext()) {
				final Type myElement = myElements.next();
				if (other.contains(myElement)) {
					result.addElement(myElement);
				}
			}
			return result;
		}

		/**
		 * Runs one step further in this inheritance path
		 * 
		 * @return A list of alternative paths caused by multiple types from which this type directly derived
		 */
		List<InheritancePath> step() {
			final List<InheritancePath> alternativePaths = new LinkedList<InheritancePath>();
			// Precondition: the path is non-empty, otherwise get(-1) throws.
			final Type lastElement = pathElements.get((pathElements.size() - 1));
			final Iterator<Type> followers = lastElement.getSuperTypes().iterator();
			// The first super type other than "Anything" extends this path in place; every further
			// one forks a copy of the path taken before extension. "Anything" is never added, so a
			// type deriving only from it ends the path.
			if (followers.hasNext()) {
				Type firstFollower = followers.next();
				while (firstFollower.toString().equals(ANYTHING) && followers.hasNext()) {
					firstFollower = followers.next();
				}
				while (followers.hasNext()) {
					final Type follower = followers.next();
					if (!follower.toString().equals(ANYTHING)) {
						final InheritancePath alternativePath = new InheritancePath(this);
						alternativePath.addElement(follower);
						alternativePaths.add(alternativePath);
					}
				}
				if (!firstFollower.toString().equals(ANYTHING)) {
					addElement(firstFollower);
				}
			}
			return alternativePaths;
		}

		List<InheritancePath> run() {
			final List<InheritancePath> result = new LinkedList<InheritancePath>();
			final List<InheritancePath> preResult = new LinkedList<InheritancePath>();
			int oldSize = pathElements.size();
			List<InheritancePath> alternativePaths = step();
			// Loops until a step neither grows the path nor forks, i.e. the top has no super types
			// other than "Anything". With A extends B, C: this path becomes [A, B, ...] and [A, C]
			// is collected as a fork.
			while ((pathElements.size() != oldSize) || !alternativePaths.isEmpty()) {
				preResult.addAll(alternativePaths);
				oldSize = pathElements.size();
				alternativePaths = step();
			}

			final Iterator<InheritancePath> paths = preResult.iterator();
			// The result holds this fully extended path first, then every fork run to its own end
			// recursively.
			result.add(this);
			while (paths.hasNext()) {
				result.addAll(paths.next().run());
			}
			return result;
		}

		@Override
		public String toString() {
			return pathElements.toString();
		}

		@Override
		public boolean equals(final Object o) {
			if (o instanceof InheritancePath) {
				final InheritancePath oAsInheritancePath = (InheritancePath) o;
				return pathElements.equals(oAsInheritancePath.pathElements);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return pathElements.hashCode();
		}

		boolean isEmpty() {
			return pathElements.isEmpty();
		}

		/**
		 * Removes the last element only if it equals the given type; an empty path or a different
		 * top leaves the path unchanged.
		 */
		void removeTop(final Type top) {
			final int highestIndex = (pathElements.size() - 1);
			if ((highestIndex >= 0) && pathElements.get(highestIndex).equals(top)) {
				pathElements.remove(highestIndex);
			}
		}
	} // End of class InheritancePath

	@Override
	public void handleClass(final ClassType c) throws TaskException {

		// 1. Create all inheritance paths from this class to all its ancestors
		final List<InheritancePath> allPaths = new LinkedList<>();
		// Each direct super type other than "Anything" starts its own path, and every fork found
		// while walking upwards becomes a separate path.
		final Iterator<Type> superTypes = c.getSuperTypes().iterator();
		while (superTypes.hasNext()) {
			final Type currentSuperType = superTypes.next();
			if (!currentSuperType.toString().equals(ANYTHING)) {
				allPaths.addAll(new InheritancePath(currentSuperType).run());
			}
		}
		final List<Type> definitiveResponsibilities = new LinkedList<>();

		// 2. Identify all intersections between different paths and exclude those that are contained inside others
		final List<InheritancePath> allIntersections = gatherAllRelevantIntersections(allPaths, definitiveResponsibilities);

		// 3. Map calls down the hierarchy
		mapCalls(c, allIntersections, definitiveResponsibilities);

	}

	/**
	 * Identifies all relevant intersections between different inheritance paths. If an intersection containing only one type has
	 * a common base class resolving that problem and addressing that type instead of that common base class, into the
	 * "definitiveResponsibilities". Avoids all intersections that are a subset of already produced ones.
	 * 
	 * @param allPaths A list of all paths an object has to its super types.
	 * @param definitiveResponsibilities The list where all types that have to be fixed are added to.
	 * @return An object containing all intersections between any two paths in this inheritance tree.
	 */
	private List<InheritancePath> gatherAllRelevantIntersections(final List<InheritancePath> allPaths, final List<Type> definitiveResponsibilities) {

		// Pre-check: If only one path or none is present we can safely return it
		if (allPaths.size() <= 1) {
			return allPaths;
		}

		final List<InheritancePath> allIntersections = new LinkedList<InheritancePath>();
		// Each path is intersected with every path in reverse order, itself included, so each
		// path's own full contents always appear among its intersections.
		final List<InheritancePath> copy = new LinkedList<>();
		copy.addAll(allPaths);
		Collections.reverse(copy);

		boolean firstSingleOne = true;
		boolean firstRound = true;
		boolean firstAllLooseEnds = true;

		// Runs through all paths and intersects each of them with all paths in the list
		final Iterator<InheritancePath> paths = allPaths.iterator();
		while (paths.hasNext()) {

			final InheritancePath currentPath = paths.next();
			final Type pathEnd = currentPath.pathElements.get((currentPath.pathElements.size() - 1));
			final List<InheritancePath> currentIntersections = new LinkedList<>();
			boolean commonEnd = false;

			final Iterator<InheritancePath> copyPaths = copy.iterator();
			while (copyPaths.hasNext()) {

				final InheritancePath currentCopy = copyPaths.next();
				final InheritancePath intersection = currentPath.intersect(currentCopy);

				if (!intersection.isEmpty()) {
					currentIntersections.add(intersection);
				}
				if (!currentPath.equals(currentCopy)) {
					// commonEnd is true when some other path reaches the same topmost type, i.e.
					// both paths share a root.
					commonEnd = commonEnd || pathEnd.equals(currentCopy.pathElements.get(currentCopy.pathElements.size() - 1));
					// Stays true only while no path examined so far shares a root with another;
					// once false it never becomes true again.
					firstAllLooseEnds = firstAllLooseEnds && firstRound && !commonEnd;
				}
			}

			// First remove all single intersections that are part of larger intersections
			if (commonEnd) {
				if (firstSingleOne) {
					firstSingleOne = gatherSingleOnes(currentPath, currentIntersections, definitiveResponsibilities);
				}

				allIntersections.addAll(currentIntersections);
			} else if (firstAllLooseEnds && (currentPath.pathElements.size() == 1)) {
				final Type type = currentPath.pathElements.get(0);
				if (!definitiveResponsibilities.contains(type)) {
					definitiveResponsibilities.add(type);
				}
			} else {
				allIntersections.addAll(currentIntersections);
			}

			// Feeds the flag back in, so later rounds continue the loose-end handling only while
			// it still holds.
			firstRound = firstAllLooseEnds;

		}
		return allIntersections;
	}

	/**
	 * Find all illegal single intersections and add them to the definitive responsibilities.
	 * 
	 * @param currentPath The currently analyzed path.
	 * @param currentIntersections The currently gathered intersections.
	 * @param definitiveResponsibilities The list where identified responsibilities should be written into.
	 * @return True, if the last single-type intersection examined has been added as a new responsibility.
	 */
	private boolean gatherSingleOnes(final InheritancePath currentPath, final List<InheritancePath> currentIntersections, final List<Type> definitiveResponsibilities) {
		final Iterator<InheritancePath> intersections = currentIntersections.iterator();
		final Type first = currentPath.pathElements.get(0);
		boolean firstOne = false;
		while (intersections.hasNext()) {
			final InheritancePath current = intersections.next();
			if (current.pathElements.size() == 1) {
				final Type type = current.pathElements.get(0);
				// firstOne reflects only the last single-type intersection examined, so an earlier
				// hit followed by a miss returns false.
				firstOne = !type.equals(first) && !definitiveResponsibilities.contains(type);
				if (firstOne) {
					definitiveResponsibilities.add(type);
				}
			}
		}
		return firstOne;
	}

	private void mapCalls(final ClassType c, final List<InheritancePath> allIntersections, final List<Type> definitiveResponsibilities) {
		List<InheritancePath> copyNewIntersections = new LinkedList<>();
		copyNewIntersections.addAll(allIntersections);

		// Repeats with the reduced intersections produced in each round until no multi-element
		// intersection is left.
		while (!copyNewIntersections.isEmpty()) {
			final List<InheritancePath> newIntersections = new LinkedList<>();
			final Iterator<InheritancePath> intersections = copyNewIntersections.iterator();

			while (intersections.hasNext()) {
				final InheritancePath path = intersections.next();

				// If any of our inner nodes turn out to be empty delete them to avoid possible problems in further recursion
				if (path.isEmpty()) {
					// Removing through the iterator keeps the ongoing iteration over
					// copyNewIntersections valid.
					intersections.remove();
					continue;
				}

				if (path.pathElements.size() == 1) {
					final Type type = path.pathElements.get(0);
					if (!definitiveResponsibilities.contains(type)) {
						definitiveResponsibilities.add(type);
					}
					final List<InheritancePath> copyList = new LinkedList<>();
					copyList.addAll(copyNewIntersections);
					final Iterator<InheritancePath> copy = copyList.iterator();
					while (copy.hasNext()) {
						// The copy list shares the path objects, so removeTop shortens the paths
						// in copyNewIntersections as well.
						copy.next().removeTop(type);
					}

				} else {
					final Type top = path.pathElements.get(path.pathElements.size() - 1);
					final List<InheritancePath> copyList = new LinkedList<>();
					copyList.addAll(copyNewIntersections);
					final Iterator<InheritancePath> copies = copyList.iterator();
					while (copies.hasNext()) {
						final InheritancePath copy = copies.next();
						final InheritancePath intersection = path.intersect(copy);
						copy.removeTop(top);
						if (!intersection.isEmpty()) {
							if (intersection.pathElements.size() == 1) {
								// This takes the single remaining type of the intersection.
								final Type type = intersection.pathElements.get(0);
								if (!definitiveResponsibilities.contains(type)) {
									definitiveResponsibilities.add(type);
								}

							} else {
								intersection.removeTop(top);
								newIntersections.add(intersection);
							}
						}
					}
				}
			}
			copyNewIntersections = new LinkedList<>();
			copyNewIntersections.addAll(newIntersections);

		}
		// The collected types are stored for this class in the model, also when the list is empty.
		getModel().putConstructorCallDependency(c, definitiveResponsibilities);

	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
		// Do nothing
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		// Do nothing
	}

	@Override
	public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner) throws TaskException {
		// Do nothing
	}

	@Override
	public void finalizeTask() throws TaskException {
		// Do nothing
	}

	@Override
	public void beginTask() throws TaskException {
		// Do nothing
	}



}
