package de.raldatia.wtf.common.task;

import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.DependencyException;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * A task that runs only after all its dependencies finish with an OK result. Finishing notifies
 * its observers, and each one starts itself once its own list is empty.
 */
public abstract class DependencyTask implements Task, Callable<TaskResult> {

	private final DependencyList dependencies = DependencyList.create(this);

	// bei mehreren Threads evtl. Deadlock da zirkulaere lock-abhaengigkeiten auftreten koennen...
	private final Collection<DependencyTask> observers = new ArrayList<DependencyTask>();
	/**
	 * The constructor introduces the task to the executor so that startAllKnownTasks can find it.
	 */
	private final TaskExecutor taskmanager;

	public DependencyTask(TaskExecutor taskmanager) {
		this.taskmanager = taskmanager;
		taskmanager.introduce(this);
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

	@Override
	public final void start() {
		System.out.println("[submitted] "+this);
		this.taskmanager.submit(this);
	}

	/**	
	 * uaktualisiert die Abhaengigkeitslisten so, dass 
	 * falls task endet dieser Task gestartet werden kann
	 * @throws CyclicDependencyException falls Tasks sich gegenseitig blockieren, d.h.
	 * 			task direkt oder transitiv von diesem Task haengt
	 */
	public void addDependency(DependencyTask task)
			throws CyclicDependencyException {
		// Rejects this task itself and anything it already contains. The list then checks the
		// reverse direction.
		if (this.contains(task)) {
			throw CyclicDependencyException.create(task.toString());
		}
		//eigene Liste updaten, damit transitive abhaengigeit doch funzt
		this.getDependencies().addDependency(task);
		// Makes this task an observer of task, so task's completion removes it from this list.
		task.register(this);
	}

	/**
	 * merkt sich den Task in einer Liste der bei diesem beendetsein ueber den
	 * Abschluss in Kenntniss gesetzt wird. Vorsicht: Es wird nicht auf Zyklische Abhaengigkeiten
	 * geprueft
	 */
	private void register(DependencyTask task) {
		this.observers.add(task);
	}

	/**
	 * informiert alle gemerkten Tasks ueber sein beendet-sein
	 */
	synchronized void notifyObservers() {
		// Each observer removes this task from its list. The last such removal submits that
		// observer right here, on the current thread.
		Iterator<DependencyTask> i = this.observers.iterator();
		while (i.hasNext()) {
			DependencyTask current = i.next();
			current.updateFinished(this);
		}
	}

	/**
	 * @throws DependencyException
	 *             wenn der uebergebene Task nicht in der Liste der
	 *             queueWerdenFreigeben liegt
	 */
	private synchronized void updateFinished(DependencyTask task) {
		// Throws if task is not, or is no longer, a dependency, for example on a second
		// notification from the same task.
		boolean removed = this.getDependencies().remove(task);
		if (!removed) {
			throw new DependencyException(this.toString()
					+ ": Task <" + task.toString()
					+ "> is not registered as dependency or already removed!!");
		}
		// start task after all dependencies are completed
		if (this.getDependencies().isEmpty()) {
			// Submits this task only when this removal empties the list.
			this.start();
		}
	}

	/**
	 * @return true if task is this or this' dependencies contains task (apply
	 *         recursively)
	 */
	public boolean contains(DependencyTask task) {
		if (this.equals(task)) {
			return true;
		}
		return this.containsTransitive(task);
	}
	
	/**
	 * @return true if task is contained in this' dependencies (apply recursively)
	 */
	public abstract boolean containsTransitive(DependencyTask task);

	@Override
	public final TaskResult call() {
		System.out.println("[started] "+this);
		
		// doWork must not return null; accept below would throw NullPointerException.
		TaskResult result = this.doWork();
		
		System.out.println("[ended] "+this);
		
		// Only an OK result releases dependents. After an exceptional result they are never
		// started.
		result.accept(new TaskResultVisitor() {
			
			@Override
			public void handleOkTaskResult(OKTaskResult okTaskResult) {
				DependencyTask.this.notifyObservers();
			}
			
			@Override
			public void handleExceptionalTaskResult(ExceptionalTaskResult exceptionalTaskResult) {}
		});
		
		return result;

	}
	
	abstract public TaskResult doWork();

	/**
	 * @return Liste von abhaengigkeiten die erfuellt werden muessen, damit dieser Task
	 * gestartet werden kann
	 */
	protected DependencyList getDependencies() {
		return this.dependencies;
	}
}
