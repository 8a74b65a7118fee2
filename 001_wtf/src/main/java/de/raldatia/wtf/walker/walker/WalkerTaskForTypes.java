/*
 * Declares the hooks for a dependency task that processes types: handleType for each type, plus
 * beginTask and finalizeTask, which SimpleWalkerTaskForTypes calls before and after its walk.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;

public abstract class WalkerTaskForTypes extends DependencyTask
{

    public WalkerTaskForTypes(TaskExecutor taskmanager)
    {
        super(taskmanager);
    }

    public abstract void handleType(Type type) throws TaskException;

    public abstract void finalizeTask() throws TaskException;

    public abstract void beginTask() throws TaskException;
}
