package de.raldatia.wtf.core.integration.testutil;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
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
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.GroupElementVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.walker.walker.HelperUtils;

import java.util.Collection;
import java.util.Iterator;

import org.junit.Assert;

/**
 * This Utility Class is used to Assert over imported Models.
 */
public class AssertOperations {

    /**
     * Check if every Reference within a Model is by Type.
     * @param model The Model that needs to get Checked.
     */
    public void assertAllReferencesByType(Model model) {
        // Walks every group, nested group and class, and fails on the first type reference not in
        // ByReferenceState.
        Iterator<Group> modelGroups = model.getGroups().iterator();
        while (modelGroups.hasNext()) {
            Group currentGroup = modelGroups.next();
            assertByTypeInGroup(currentGroup);
        }
    }

    /**
     * Check if every Reference within a Group is by Type.
     *
     * @param group Group that is searched.
     */
    private void assertByTypeInGroup(Group group) {

        Iterator<GroupElement> elements = group.getGroupElements().iterator();

        while (elements.hasNext()) {
            GroupElement currentElement = elements.next();
            // Nested groups recurse into this method; classes are checked member by member.
            currentElement.accept(new GroupElementVisitor() {
                @Override
                public void handle(ClassType clss) {
                    assertByTypeInClass(clss);
                }

                @Override
                public void handle(Group group) {
                    assertByTypeInGroup(group);
                }
            });
        }

    }

    /**
     * Check if Every Reference within a Class is by Type.
     *
     * @param clazz Class that is searched
     */
    private void assertByTypeInClass(ClassType clazz) {
        // Only supertypes, attributes and operations are checked; other parts of the class are not
        // visited.
        assertByTypeSuperTypes(clazz.getSuperTypes());
        assertByTypeAttributes(clazz.getAttributes());
        assertByTypeOperations(clazz.getOperations());
    }

    /**
     * Check if every Reference from a Supertype is by Type.
     *
     * @param supertypes Supertypes that are Searched.
     */
    private void assertByTypeSuperTypes(Collection<Type> supertypes) {
        for (Type t : supertypes) {
            try {
                // Called only for its failure: an Error thrown from it becomes a test failure with
                // a message, and the returned type is discarded.
                HelperUtils.getReferencedType(t);

            } catch (Error e) {
                Assert.fail("The State is no ByReferenceState");
            }
        }
    }

    /**
     * Check if every Reference within an Attribute is by Type.
     *
     * @param attributes Attributes that need to be searched.
     */
    private void assertByTypeAttributes(Collection<Attribute> attributes) {
        for (Attribute attr : attributes) {
            Type currentAttr = attr.getAttrType();
            assertByTypeType(currentAttr);
        }
    }

    /**
     * Check if every Reference within an Operation is by Type.
     *
     * @param operations Operations that need to get searched.
     */
    private void assertByTypeOperations(Collection<Operation> operations) {
        for (Operation op : operations) {
            Type returnValue = op.getReturnType();
            assertByTypeType(returnValue);

            // The parameter list is a ProductType, so each parameter's type goes through the same
            // visitor.
            ProductType params = op.getSignature().getParameters();
            assertByTypeType(params);

        }
    }

    /**
     * Check if every Reference within a type is by Type.
     *
     * @param type Type that is Checked
     */
    private void assertByTypeType(Type type) {
        // Recursion stops at each proxy without following the referenced type, so mutually
        // referencing classes cannot make this loop.
        type.accept(new TypeVisitor() {
            @Override
            public void handle(TypeProxy proxy) {
                // A proxy passes only once resolved; one still in ByNameState fails here.
                Assert.assertEquals(true, proxy.getState() instanceof ByReferenceState);
            }

            @Override
            public void handle(CompositeType composite) {
                // Composite types are checked through all their parts; thrown types are checked
                // through their underlying type.
                composite.accept(new CompositeTypeVisitor() {
                    @Override
                    public void handle(SumType sum) {
                        for (Type element : sum.getElements()) {
                            assertByTypeType(element);
                        }
                    }

                    @Override
                    public void handle(ProductType product) {
                        for (ProductElementType element : product.getElements()) {
                            assertByTypeType(element.getType());
                        }
                    }

                    @Override
                    public void handle(MapType map) {
                        assertByTypeType(map.getKey());
                        assertByTypeType(map.getOf());
                    }

                    @Override
                    public void handle(ListType list) {
                        assertByTypeType(list.getOf());
                    }

                    @Override
                    public void handle(ThrownType thrownType) {
                        assertByTypeType(thrownType.getUnderlyingType());
                    }
                });
            }

            @Override
            public void handle(AtomicType atomic) {
                // Reaching an AtomicType directly, rather than through a proxy, always fails the
                // check, with no message.
                Assert.fail();
            }
        });
    }

}
