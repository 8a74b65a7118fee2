/*
 * Declares the callbacks for a dependency task that walks groups, classes, attributes and
 * constructors or operations, plus argument-free beginTask and finalizeTask hooks. Every callback
 * may abort with a TaskException.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;

public abstract class WalkerTask extends DependencyTask
{
    public WalkerTask(TaskExecutor taskmanager)
    {
        super(taskmanager);
    }

    public abstract void handleClass(ClassType clazz) throws TaskException;

    public abstract void handleGroup(Group group) throws TaskException;

    /**
     * The member handlers receive the member together with the class that owns it.
     */
    public abstract void handleAttribute(Attribute attribute, ClassType clazz) throws TaskException;

    public abstract void handleConstructorOrOperation(ConstructorOrOperation constructorOrOperation, ClassType clazz) throws TaskException;

    public abstract void finalizeTask() throws TaskException;

    public abstract void beginTask() throws TaskException;
}
