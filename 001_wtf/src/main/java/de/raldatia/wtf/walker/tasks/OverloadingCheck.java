/*
 * Rejects overloads and constructors that clash within one owning class while the walker feeds it
 * each constructor or operation. A visitor splits each member into its kind. Operations are
 * checked against those already seen under the owner's name. The check compares the name, the
 * parameter count and the parameter types in order. Constructors are checked against those already
 * seen for the same ClassType by comparing their parameters with equals. Both maps are instance
 * fields and fill up across calls, so one instance sees every member handed to it.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.exception.walker.DuplicateConstructorException;
import de.raldatia.wtf.common.exception.walker.InvalidOverloadingException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class OverloadingCheck extends SimpleWalkerTask {
    /**
     * Operations accepted so far, keyed by the owner's Name rather than the ClassType object, so
     * owners with equal names share one list.
     */
    private final Map<Name, Collection<Operation>> classOperationMap = new HashMap<>();

    /**
     * Constructors accepted so far per owning ClassType, keyed by the ClassType itself.
     */
    private final Map<ClassType, Collection<Constructor>> previouslyFoundConstructors = new HashMap<>();

    private OverloadingCheck(final Model model, final TaskExecutor taskmanager) {
        super(model, taskmanager);
    }

    public static OverloadingCheck create(final Model model, final TaskExecutor taskmanager) {
        return new OverloadingCheck(model, taskmanager);
    }

    /**
     * Groups, classes and attributes are not inspected; only constructors and operations feed the
     * two maps.
     */
    @Override
    public void handleGroup(final Group group) throws TaskException {

    }

    @Override
    public void handleClass(final ClassType classType) throws TaskException {

    }

    @Override
    public void handleAttribute(final Attribute attribute, final ClassType owner) throws TaskException {

    }

    @Override
    public void handleConstructorOrOperation(final ConstructorOrOperation constructorOrOperation, final ClassType owner) throws TaskException {
        constructorOrOperation.accept(new ConstructorOrOperationExceptionVisitor<TaskException>() {
            @Override
            public void handleOperation(final Operation operation) throws TaskException {
                // The list is created on first use so that the loop below always has a collection
                // to scan.
                Collection<Operation> operations = classOperationMap.get(owner.getName());
                if (operations == null) {
                    operations = new ArrayList<>();
                    classOperationMap.put(owner.getName(), operations);
                }
                for (final Operation o : operations) {
                    if (o.getName().equals(operation.getName())) {
                        // Operations of different arity can never clash, so they are skipped
                        // before any type comparison.
                        if (o.getParameters().getElements().size() != operation.getParameters().getElements().size()) {
                            continue;
                        }
                        Iterator<ProductElementType> iteratorO = o.getParameters().getPrototype().getElements().iterator();
                        Iterator<ProductElementType> iteratorOperation = operation.getParameters().getPrototype().getElements()
                                .iterator();
                        // Types are compared position by position, and parameter names play no
                        // part. For example, f(Int) after f(Int) throws, while f(Int) after
                        // f(String) passes. With zero parameters the loop never runs and isEqual
                        // stays true, so two parameterless operations of the same name throw.
                        boolean isEqual = true;
                        while (isEqual && iteratorO.hasNext()) {
                            isEqual = iteratorO.next().getType().equals(iteratorOperation.next().getType());
                        }
                        if (isEqual) {
                            // The throw comes before the add below, so a clashing operation is
                            // never stored.
                            throw InvalidOverloadingException.create(operation.getFirstToken(), operation.getLastToken());
                        }
                    }
                }
                // Only an operation that survived every comparison is recorded for later checks.
                operations.add(operation);
            }

            @Override
            public void handleConstructor(Constructor constructor) throws TaskException {
                // The check must run before the add, otherwise the constructor would be found in
                // its own list and always be reported as a duplicate.
                throwDuplicateConstructorExceptionIfExistsAlready(constructor, owner);
                addConstructorToPreviouslyFoundConstructors(constructor, owner);
            }
        });
    }

    /**
     * The maps are not cleared here or in beginTask, so reusing one instance keeps earlier
     * results.
     */
    @Override
    public void finalizeTask() throws TaskException {

    }

    @Override
    public void beginTask() throws TaskException {

    }

    private void throwDuplicateConstructorExceptionIfExistsAlready(final Constructor constructor, final ClassType owner) throws DuplicateConstructorException {
        if (previouslyFoundConstructors.containsKey(owner)) {
            final Iterator<Constructor> previouslyFoundConstructorsIterator = previouslyFoundConstructors.get(owner).iterator();
            Constructor current;

            // The loop returns as soon as the iterator is exhausted, including at once for an
            // empty list. It leaves only when an earlier constructor has equal parameters, which
            // leads to the throw.
            do  {
                if (!previouslyFoundConstructorsIterator.hasNext())
                    return;

                current = previouslyFoundConstructorsIterator.next();
            } while (!current.getParameters().equals(constructor.getParameters()));
            throw DuplicateConstructorException.create(constructor);
        }
    }

    private void addConstructorToPreviouslyFoundConstructors(final Constructor constructor, final ClassType owner) {
        if (previouslyFoundConstructors.containsKey(owner)) {
            previouslyFoundConstructors.get(owner).add(constructor);
        } else {
            final Collection<Constructor> list = new LinkedList<>();
            list.add(constructor);
            previouslyFoundConstructors.put(owner, list);
        }
    }
}
