/*
 * Test group task that prints "start" plus its name to standard output, then hands its work to
 * GroupDependencyTask's doWork and returns that result unchanged. toString wraps the name so
 * groups are readable in printed output.
 */
package de.raldatia.wtf.common.task.test;

import de.raldatia.wtf.common.task.GroupDependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.result.TaskResult;

class DummyGroup extends GroupDependencyTask {

    private final String name;



    DummyGroup(final TaskExecutor taskmanager, final String name) {
        super(taskmanager);
        this.name = name;
    }

    @Override
    public TaskResult doWork() {
        System.out.println("start" + this.name);
        return super.doWork();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("DummyGroup<").append(this.name).append(">").toString();
    }

}
