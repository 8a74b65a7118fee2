/*
 * Rejects product types in which two elements share the same name. Each type the walker hands over
 * is dispatched through a type visitor and then a composite-type visitor. Only the ProductType
 * branch does any work; atomic, map, list, sum, thrown and proxy types pass without a check. The
 * task keeps no state between types, and beginTask and finalizeTask do nothing.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.exception.walker.InvalidProductException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.util.HashSet;
import java.util.Set;

public final class ProductCheck extends SimpleWalkerTaskForTypes {
    private ProductCheck(final Model model, final TaskExecutor taskmanager) {
        super(model, taskmanager);
    }

    public static ProductCheck create(final Model model, final TaskExecutor taskmanager) {
        return new ProductCheck(model, taskmanager);
    }

    @Override
    public void handleType(Type type) throws TaskException {
        type.accept(new TypeVisitorException<TaskException>() {
            @Override
            public void handle(AtomicType atomicType) throws TaskException {
                //do nothing
            }

            @Override
            public void handle(CompositeType compositeType) throws TaskException {
                // Composite types need a second dispatch to reach the product case. This visitor
                // does not descend into element types by itself.
                compositeType.accept(new CompositeTypeVisitorException<TaskException>() {
                    @Override
                    public void handle(MapType map) throws TaskException {
                        //do nothing
                    }

                    @Override
                    public void handle(ListType list) throws TaskException {
                        //do nothing
                    }

                    @Override
                    public void handle(ProductType product) throws TaskException {
                        // Names seen so far within this one product, so duplicates are only
                        // detected inside a single product.
                        Set<String> set = new HashSet<>();
                        for (ProductElementType element : product.getElements()) {
                            // For elements named a, b, a the third element hits the set and
                            // throws, naming "a" and spanning the whole product's tokens. An empty
                            // product or one with distinct names passes.
                            if (set.contains(element.getName())) {
                                throw InvalidProductException.create(element.getName(), product.getFirstToken(), product.getLastToken());
                            }
                            // The add comes after the check, so an element is never compared
                            // against itself.
                            set.add(element.getName());
                        }
                    }

                    @Override
                    public void handle(SumType sum) throws TaskException {
                        //do nothing
                    }

                    @Override
                    public void handle(ThrownType thrownType) throws TaskException {
                        //do nothing
                    }
                });
            }

            // Proxies are not resolved or followed here, so the type a proxy refers to is not
            // checked in this branch.
            @Override
            public void handle(TypeProxy typeProxy) throws TaskException {
                //do nothing
            }
        });
    }

    @Override
    public void finalizeTask() throws TaskException {

    }

    @Override
    public void beginTask() throws TaskException {

    }

}
