/*
 * Rejects a class that declares two attributes with the same name. handleClass is the only hook
 * that acts: it collects each attribute name of the class into a set and throws
 * DoubleAttributenameException at the first repeat. The set is created per class, so the same name
 * in two different classes is allowed.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.walker.DoubleAttributenameException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.HashSet;
import java.util.Set;

public final class DoubleAttributenameCheck extends SimpleWalkerTask {

    private DoubleAttributenameCheck(final Model m, final TaskExecutor taskmanager) {
        super(m, taskmanager);
    }

    public static DoubleAttributenameCheck create(final Model model, final TaskExecutor taskmanager) {
        return new DoubleAttributenameCheck(model, taskmanager);
    }

    @Override
    public void handleClass(final ClassType c) throws TaskException {
        checkAttributeNames(c);
    }

    @Override
    public void handleGroup(final Group g) throws TaskException {
        // nothing to do
    }

    @Override
    public void handleAttribute(final Attribute a, final ClassType owner)
            throws TaskException {
        // nothing to do
    }

    /**
     * Starts each class from an empty set, so names never carry over between classes.
     */
    private void checkAttributeNames(final ClassType clss) throws DoubleAttributenameException {
        final Set<String> attrNamen = new HashSet<>();
        checkAttributeNames(clss, attrNamen);
    }

    /**
     * Package-visible overload that takes a caller-supplied set. Names already in the set count as
     * taken, and this class's names are added to it, so the caller sees them afterwards.
     */
    void checkAttributeNames(ClassType clss, Set<String> attrNamen) throws DoubleAttributenameException {
        for (final Attribute currentAttr : clss.getAttributes()) {
            // Set.add returns false for a name already present. For attributes x, y, x, the third
            // call fails and the exception is built from that second x; any later repeats go
            // unreported.
            if (!attrNamen.add(currentAttr.getName())) {
                throw DoubleAttributenameException.create(currentAttr);
            }
        }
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
