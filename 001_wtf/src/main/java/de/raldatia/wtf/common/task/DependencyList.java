package de.raldatia.wtf.common.task;

import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;

import java.util.ArrayList;
import java.util.List;

public final class DependencyList {
	
	private final List<DependencyTask> dependencies;
	/**
	 * The task whose prerequisites this list holds; addDependency uses it for the cycle check.
	 */
	private final Task owner;
	
	private DependencyList(Task owner) {
		this.dependencies = new ArrayList<DependencyTask>();
		this.owner = owner;
	}
	
	public static DependencyList create (Task owner) {
		return new DependencyList(owner);
	}
	
	
	/**
	 * fuegt eine Abhaengigkeit hinzu
	 * @throws CyclicDependencyException falls es connected zyklen auftreten (siehe haengt-von-ab )
	 */
	public void addDependency(DependencyTask task) throws CyclicDependencyException {
		// Rejects task if it already depends on the owner, directly or transitively, because
		// adding it would close a cycle.
		if (task.getDependencies().containsDependency(this.owner)) {
			throw CyclicDependencyException.create(task.toString());
		}
		this.dependencies.add(task);
	}
	
	/**
	 * @return true falls die Collection eine Abhaengigkeit auf task hat (transitiv)
	 */
	public boolean containsDependency(Task task) {
		boolean result = false;
		for (DependencyTask current : dependencies) {
			// A match does not end the loop; every entry is still visited. The recursion ends
			// because addDependency refuses cycles.
			if (task.equals(current)) {
				result = true;
			} else {
				result = result || current.getDependencies().containsDependency(task);
			}
		}
		return result;
	}
	
	/**
	 * entfernt eine Abhaengigkeit; falls sie nicht enthalten ist, geschieht nichts
	 * @return wurde ein Objekt entfernt? 
	 */
	public boolean remove(Task task) {
		// Compares with equals and removes only the first matching entry.
		return this.dependencies.remove(task);
	}
	
	public boolean isEmpty() {
		return this.dependencies.isEmpty();
	}
	
	/**
	 * @return Liste der muss-vor-diesem-ausfuehren-Tasks
	 */
	public List<DependencyTask> getDependencies() {
		// Returns the live list, not a copy; adds made through it skip the cycle check.
		return this.dependencies;
	}

}
