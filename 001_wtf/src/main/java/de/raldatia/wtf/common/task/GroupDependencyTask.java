package de.raldatia.wtf.common.task;

import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The group depends on each member, so it finishes only after all of them. Every dependency of the
 * group is also passed on to each member.
 */
public class GroupDependencyTask extends DependencyTask {

	private final Collection<DependencyTask> members = new ArrayList<DependencyTask>();

	public GroupDependencyTask(TaskExecutor taskmanager) {
		super(taskmanager);
	}

	public static GroupDependencyTask create(TaskExecutor taskmanager) {
		return new GroupDependencyTask(taskmanager);
	}

	/**
	 * Fuegt einen neuen Task in die Gruppe und uebernimmt alle Abhaengigkeiten
	 * dazu
	 * 
	 * @throws CyclicPartDefinitionException
	 *             falls task bereits Mitglied ist, d.h. in task.members
	 */
	public void addMember(DependencyTask t)
			throws CyclicPartDefinitionException {
		// contains covers the group itself and its members at every nesting level.
		if (this.contains(t)) {
			throw CyclicPartDefinitionException.create();
		} else {
			try {
				// Added before the loop, so t shows up in the list and members.contains skips it.
				super.addDependency(t);
				this.members.add(t);
				// erben von allen nicht-member abhaengigkeiten
				for (DependencyTask current : this.getDependencies().getDependencies()) {
					if (!this.members.contains(current)) {
						t.addDependency(current);
					}
				}
			} catch (CyclicDependencyException e) {
				// Any cycle is reported as a part-definition error, and the message of e is
				// dropped.
				throw CyclicPartDefinitionException.create();
			}
		}
	}
	
	/**
	 * @throws CyclicPartDefinitionException
	 * @see addMember
	 */
	public void addMembers(DependencyTask... newMembers) throws CyclicPartDefinitionException {
		// Stops at the first failing member; members added before it stay in the group.
		for (DependencyTask newMember: newMembers) {
			this.addMember(newMember);
		}
	}

	/**
	 * fuegt den uebergebenen Task als abhaengigkeit zu allen mitgliedern
	 * und auch zu diesem Task hinzu
	 * 
	 * @throws CyclicDependencyException
	 */
	@Override
	public void addDependency(DependencyTask task)
			throws CyclicDependencyException {
		// Members get the dependency first, then the group. If a member throws, earlier members
		// keep the dependency.
		for (DependencyTask current : this.members) {
			current.addDependency(task);
		}
		super.addDependency(task);
	}

	@Override
	public boolean containsTransitive(DependencyTask task) {
		for (DependencyTask current : this.members) {
			if (current.contains(task)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public TaskResult doWork() {
		// The group does no work of its own; its OK result only releases its observers.
		return new OKTaskResult();
	}
}
