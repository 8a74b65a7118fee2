/*
 * Collects the types reachable from a model's anything type and from the classes in its groups
 * into one set, then passes each collected type to handleType, which a subclass implements. doWork
 * runs beginTask, the walk and finalizeTask in that order, and turns a TaskException from any of
 * them into an exceptional result. Two visitors drive the walk: one splits a type into base,
 * class, composite or proxy cases, and the other descends into the element types of lists, maps,
 * products, sums and thrown types. The shared foundTypes set holds the result and also stops
 * repeated or cyclic descent.
 */
package de.raldatia.wtf.walker.walker;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.AtomicTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.GroupElementExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.DependencyTask;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;

import java.util.HashSet;
import java.util.Set;

public abstract class SimpleWalkerTaskForTypes extends WalkerTaskForTypes
{

    private final Model m;
    /**
     * Types met so far. Classes and composites are checked against it before they are descended
     * into, so a type that refers back to itself is walked only once. Being a HashSet, it
     * collapses duplicates by equals.
     */
    private final Set<Type> foundTypes;
    /**
     * When true, classes and composites are replaced by their getPrototype result before they are
     * recorded and walked.
     */
    private final boolean usePrototype;

    /**
     * Defaults usePrototype to false.
     */
    public SimpleWalkerTaskForTypes(Model m, TaskExecutor taskmanager)
    {
        this(m, taskmanager, false);
    }

    public SimpleWalkerTaskForTypes(Model m, TaskExecutor taskmanager, boolean usePrototype)
    {
        super(taskmanager);
        this.m = m;
        this.foundTypes = new HashSet<Type>();
        this.usePrototype = usePrototype;
    }

    @Override
    public TaskResult doWork()
    {
        // A TaskException from beginTask or walk skips the remaining steps, including
        // finalizeTask.
        try
        {
            beginTask();
            walk();
            finalizeTask();
        }
        catch (TaskException e)
        {
            return new ExceptionalTaskResult(e);
        }
        return new OKTaskResult();
    }

    /**
     * Collection finishes before the first handleType call, so handleType sees the complete set.
     * handleType must not add to the set through getFoundTypes while this loop iterates it,
     * because a HashSet iterator then throws ConcurrentModificationException.
     */
    private void walk() throws TaskException
    {
        // The anything type is a composite, so it enters through processCompositeType rather than
        // processType.
        processCompositeType(m.getAnything());

        for (Group g : m.getGroups())
        {
            processGroupElements(g);
        }

        //Gefundene Typen behandeln
        for (Type t : foundTypes)
        {
            handleType(t);
        }

    }

    /**
     * Nested groups are descended into recursively and are not recorded in foundTypes. Only class
     * elements are collected.
     */
    private void processGroupElements(Group g) throws TaskException
    {
        for (GroupElement element : g.getGroupElements())
        {
            element.accept(new GroupElementExceptionVisitor<TaskException>()
            {

                @Override
                public void handle(Group g) throws TaskException
                {
                    processGroupElements(g);

                }

                @Override
                public void handle(ClassType clss) throws TaskException
                {
                    processClassType(clss);
                }

            });
        }
    }

    /**
     * With prototypes on, the prototype stands in for the class in the loop check and in the set,
     * and the prototype's attributes and operations are scanned instead.
     */
    private void processClassType(ClassType clss) throws TaskException
    {
        //Klasse hinzufügen
        ClassType useClass = clss;
        if (isUsePrototype())
        {
            useClass = useClass.getPrototype();
        }
        // For a class with an attribute of its own type, the second visit returns here.
        if (foundTypes.contains(useClass))
        {
            return; // prevent loops;
        }

        // The class is added before its members are scanned, so the check above already blocks
        // recursion back into it.
        foundTypes.add(useClass);

        //Attribute durchsuchen
        for (Attribute a : useClass.getAttributes())
        {
            processTypesInAttribute(a);
        }

        //Operationen durchsuchen
        for (Operation o : useClass.getOperations())
        {
            processTypesInOperation(o);
        }
    }

    /**
     * With prototypes on, a composite whose prototype is a different reference is not recorded.
     * Its prototype is dispatched through processType instead. A composite that is its own
     * prototype falls through to the normal check.
     */
    private void processCompositeType(CompositeType type) throws TaskException
    {
        //Composite dazupacken
        if (isUsePrototype())
        {
            Type t = type.getPrototype();
            if (type != t)
            {
                processType(t);
                return;
            }
        }
        if (foundTypes.contains(type))
        {
            return; // prevent loops;
        }
        else
        {
            foundTypes.add(type);
            // Element types are searched only the first time this composite is seen.
            type.accept(new SearchTypesInTypeCompositeVisitor());
        }

    }

    private void processTypesInOperation(Operation o) throws TaskException
    {

        processType(o.getReturnType());

        processType(o.getParameters());
    }

    private void processTypesInAttribute(Attribute a) throws TaskException
    {
        processType(a.getAttrType());
    }

    private void processType(Type t) throws TaskException
    {
        // Each call creates a fresh visitor with no state of its own. All walk state lives in
        // foundTypes.
        t.accept(new SearchTypesInTypeTypeVisitor());
    }

    /**
     * Top-level dispatch: base types are recorded, classes and composites go to their loop-checked
     * processors, and proxies are resolved first.
     */
    private final class SearchTypesInTypeTypeVisitor implements TypeVisitorException<TaskException>
    {
        protected SearchTypesInTypeTypeVisitor()
        {
            // empty
        }

        @Override
        public void handle(AtomicType atomicType) throws TaskException
        {
            atomicType.accept(new AtomicTypeVisitorException<TaskException>()
            {

                @Override
                public void handle(BaseType baseType) throws TaskException
                {
                    // Base types are leaves, so they are added with no descent and no loop check.
                    getFoundTypes().add(baseType);
                }

                @Override
                public void handle(ClassType clazz) throws TaskException
                {
                    processClassType(clazz);
                }
            });

        }

        @Override
        public void handle(CompositeType compositeType) throws TaskException
        {
            processCompositeType(compositeType);
        }

        @Override
        public void handle(TypeProxy typeProxy) throws TaskException
        {
            // A null target is skipped. A resolved target is dispatched with this same visitor,
            // and the proxy itself is never recorded.
            Type targetType = HelperUtils.tryGetTargetType(typeProxy);
            if (targetType != null)
            {
                targetType.accept(this);
            }
        }

    }

    /**
     * Runs only for composites just added to foundTypes. Each case feeds its component types back
     * through processType.
     */
    private final class SearchTypesInTypeCompositeVisitor implements CompositeTypeVisitorException<TaskException>
    {

        protected SearchTypesInTypeCompositeVisitor()
        {
// empty
        }

        @Override
        public void handle(ListType list) throws TaskException
        {
            processType(list.getOf());
        }

        @Override
        public void handle(MapType map) throws TaskException
        {
            // For maps, the key type is walked as well as the value type.
            processType(map.getKey());
            processType(map.getOf());

        }

        @Override
        public void handle(ProductType product) throws TaskException
        {
            // A product whose abstract prototype differs by equals also pulls in that prototype,
            // before its own element types, whatever usePrototype is set to.
            ProductType abstractProductPrototype = product.getAbstractPrototype();
            if (abstractProductPrototype != null && !product.equals(abstractProductPrototype))
            {
                processCompositeType(abstractProductPrototype);
            }
            for (ProductElementType current : product.getElements())
            {
                processType(current.getType());
            }
        }

        @Override
        public void handle(SumType sum) throws TaskException
        {
            for (Type current : sum.getElements())
            {
                processType(current);
            }

        }

        @Override
        public void handle(ThrownType thrownType) throws TaskException
        {
            // The thrown wrapper is already recorded, and its underlying type is walked like any
            // other.
            processType(thrownType.getUnderlyingType());
        }

    }

    @Override
    public boolean containsTransitive(DependencyTask task)
    {
        // Reports no transitive dependency on any task.
        return false;
    }

    public boolean isUsePrototype()
    {
        return usePrototype;
    }

    /**
     * Returns the live set, not a copy, so subclasses can read it or add to it directly.
     */
    protected Set<Type> getFoundTypes()
    {
        return this.foundTypes;
    }

    public Model getModel()
    {
        return this.m;
    }
}
