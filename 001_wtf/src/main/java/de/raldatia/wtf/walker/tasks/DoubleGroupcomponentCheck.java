/*
 * Ensures no two groups or classes handed to one instance share a name. handleGroup and
 * handleClass both look the name up in one shared list. On a repeat they throw
 * DoubleGroupcomponentException with the name's text; otherwise they record the name. Groups and
 * classes therefore share one namespace, so a group named like a class is rejected as well. The
 * other hooks do nothing.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.walker.DoubleGroupcomponentException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;

public final class DoubleGroupcomponentCheck extends SimpleWalkerTask {
	
    /**
     * Names seen so far by this instance. Nothing here clears the list, so it spans every
     * handleGroup and handleClass call, and each lookup scans it linearly.
     */
    private final Collection<Name> groupcomponents = new ArrayList<>();
    
    private DoubleGroupcomponentCheck(final Model m, final TaskExecutor taskmanager) {
        super(m, taskmanager);
    }

    public static DoubleGroupcomponentCheck create(final Model m, final TaskExecutor taskmanager) {
        return new DoubleGroupcomponentCheck(m, taskmanager);
    }

    @Override
    public void handleGroup(final Group g) throws TaskException {
        // Whichever of two same-named components the walker visits second is the one reported.
        if (groupcomponents.contains(g.getName())) {
            throw DoubleGroupcomponentException.create(g.getName().toString());
        }
        groupcomponents.add(g.getName());
    }

    @Override
    public void handleClass(final ClassType c) throws TaskException {
        if (groupcomponents.contains(c.getTypeName())) {
            throw DoubleGroupcomponentException.create(c.getTypeName().toString());
        }
        groupcomponents.add(c.getTypeName());
    }

    @Override
    public void handleAttribute(final Attribute a, final ClassType owner)
            throws TaskException {
        // nothing to do
    }

    @Override
    public void beginTask() throws TaskException {
        // nothing to do
    }

    @Override
    public void finalizeTask() throws TaskException {
        // nothing to do
    }

	@Override
	public void handleConstructorOrOperation(ConstructorOrOperation coo, ClassType owner) throws TaskException {
		// nothing to do
	}
}
