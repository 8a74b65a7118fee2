/*
 * Test leaf task that prints its name to standard output and returns a new OKTaskResult each time.
 * Any run built only from these tasks therefore succeeds unless a subclass overrides doWork.
 * containsTransitive answers false for every argument.
 */
package de.raldatia.wtf.common.task.test;

import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;

class DummyTask extends DependencyTask {

    private final String name;


    DummyTask(final TaskExecutor taskmanager, final String name) {
        super(taskmanager);
        this.name = name;
    }

    public boolean containsTransitive(final DependencyTask a) {
        return false;
    }

    public TaskResult doWork() {
        System.out.println(this.name);

        return new OKTaskResult();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("DummyTask<").append(this.name).append(">").toString();
    }

}
