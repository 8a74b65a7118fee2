/*
 * Normalizes each type's direct supertype collection in place. Duplicate entries are dropped,
 * keeping the first occurrence, and any direct supertype that is also reachable through another
 * direct supertype's ancestry is removed. The types to process come from the SupertypesFillTask
 * passed in, copied into a set at the start of doWork. It runs as a DependencyTask under the task
 * executor and always returns an OK result.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.walker.walker.HelperUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Dieser Task beseitigt Dopplungen.
 * 
 */
public final class SupertypesCleanInheritanceTask extends DependencyTask {

	/**
	 * A HashSet, so types reported more than once by the fill task are processed once; doWork adds
	 * to it on every run.
	 */
	private final Set<Type> allTypesOfModel;
	private final Model model;
	private final SupertypesFillTask supertypesFillTask;

	public SupertypesCleanInheritanceTask(Model m, TaskExecutor taskmanager, final SupertypesFillTask supertypesFillTask) {
		super(taskmanager);
		this.model = m;
		this.allTypesOfModel = new HashSet<>();
		this.supertypesFillTask = supertypesFillTask;
	}

	public static SupertypesCleanInheritanceTask create(Model m, TaskExecutor taskmanager, final SupertypesFillTask supertypesFillTask) {
		return new SupertypesCleanInheritanceTask(m, taskmanager, supertypesFillTask);
	}

	@Override
	public TaskResult doWork() {
		allTypesOfModel.addAll(supertypesFillTask.getAllTypesOfModel());
		for (Type current : getAllTypesOfModel()) {
			Collection<Type> helperCollection = new ArrayList<>();
			// Duplicates are removed through the iterator so the collection can be edited while it
			// is traversed; e.g. [A, B, A] becomes [A, B].
			final Iterator<Type> iterator = current.getSuperTypes().iterator();
			Type supertype;
			while (iterator.hasNext()) {
				supertype = iterator.next();
				if (helperCollection.contains(supertype)) {
					iterator.remove();
				} else {
					helperCollection.add(supertype);
				}
			}
			// Runs after deduplication, so removeAll drops the single remaining copy of each
			// redundant entry.
			Collection<Type> unnecessaryTransitiveInheritance = getUnnecessaryTransitiveInheritance(current);
			current.getSuperTypes().removeAll(unnecessaryTransitiveInheritance);
		}
		return new OKTaskResult();

	}

	/**
	 * The search starts from the supertypes of each direct supertype, after resolving the entry
	 * with HelperUtils.getReferencedType, so a direct supertype is only marked when it is found at
	 * least one level above another one. For example, T with [P, Q], where Q's supertypes include
	 * an entry equal to P, yields [P] when P is a proxy or composite.
	 */
	private Collection<Type> getUnnecessaryTransitiveInheritance(final Type type) {
		final Collection<Type> superTypes = type.getSuperTypes();
		Collection<Type> unnecessaryTransitiveInheritance = new ArrayList<>();
		for (final Type superType : superTypes) {
			for (Type superTypeOfSuperType : HelperUtils.getReferencedType(superType).getSuperTypes()) {
				unnecessaryTransitiveInheritance.addAll(getUnnecessaryTransitiveInheritance(superTypeOfSuperType, superTypes));
			}
		}
		return unnecessaryTransitiveInheritance;
	}

	Collection<Type> getUnnecessaryTransitiveInheritance(Type superType, final Collection<Type> superTypes) {
		// Atomic types are never added themselves, only searched through; composite types and
		// proxies are added when they appear in the direct supertype list, and the search
		// continues above them.
		return superType.accept(new TypeVisitorReturn<Collection<Type>>() {

			@Override
			public Collection<Type> handle(AtomicType atomicType) {
				Collection<Type> unnecessaryTransitiveInheritance = new ArrayList<>();
				checkUnnecessaryInheritanceInTheSuperTypesOfTheSuperType(atomicType, superTypes, unnecessaryTransitiveInheritance);
				return unnecessaryTransitiveInheritance;
			}

			@Override
			public Collection<Type> handle(CompositeType compositeType) {
				Collection<Type> unnecessaryTransitiveInheritance = new ArrayList<>();
				addTypeToUnnecessaryInheritanceIfSupertypesContainsIt(compositeType, superTypes, unnecessaryTransitiveInheritance);
				checkUnnecessaryInheritanceInTheSuperTypesOfTheSuperType(compositeType, superTypes, unnecessaryTransitiveInheritance);
				return unnecessaryTransitiveInheritance;
			}

			@Override
			public Collection<Type> handle(TypeProxy typeProxy) {
				Collection<Type> unnecessaryTransitiveInheritance = new ArrayList<>();
				addTypeToUnnecessaryInheritanceIfSupertypesContainsIt(typeProxy, superTypes, unnecessaryTransitiveInheritance);
				// A proxy is compared as itself first, and then its resolved target's ancestry is
				// searched as well.
				unnecessaryTransitiveInheritance.addAll(getUnnecessaryTransitiveInheritance(HelperUtils.getTargetType(typeProxy), superTypes));
				return unnecessaryTransitiveInheritance;
			}
		});
	}

	void addTypeToUnnecessaryInheritanceIfSupertypesContainsIt(Type type, Collection<Type> superTypes, Collection<Type> unnecessaryTransitiveInheritance) {
		if (superTypes.contains(type)) {
			unnecessaryTransitiveInheritance.add(type);
		}
	}

	/**
	 * Gathers matches from every supertype of the given type, recursing upward through the whole
	 * ancestry.
	 */
	void checkUnnecessaryInheritanceInTheSuperTypesOfTheSuperType(Type supertype, final Collection<Type> superTypes, Collection<Type> unnecessaryTransitiveInheritance) {
		for (Type superTypeOfSuperType : supertype.getSuperTypes()) {
			unnecessaryTransitiveInheritance.addAll(getUnnecessaryTransitiveInheritance(superTypeOfSuperType, superTypes));
		}
	}

	@Override
	public boolean containsTransitive(DependencyTask a) {
		return false;
	}

	public Set<Type> getAllTypesOfModel() {
		return allTypesOfModel;
	}

	public Model getModel() {
		return model;
	}

}
