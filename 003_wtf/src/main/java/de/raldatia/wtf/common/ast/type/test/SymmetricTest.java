/*
 * Checks how SyntaxCheck parses the symmetric attribute clause in group definitions. Each case
 * turns a source string into a Model with getModelFromString. Allowed inputs must parse, and some
 * are inspected through the model's groups, class types and attributes to see that the paired
 * attributes point at each other's classes. Forbidden inputs must make parsing throw.
 */
package de.raldatia.wtf.common.ast.type.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.tooling.SyntaxCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Ignore;
import org.junit.Test;

public class SymmetricTest {

    @Ignore
    @Test
    public void testSimpleSymmetricBasic1() {
        // Holds source strings that must all parse without any exception.
        List<String> inputs = new ArrayList<>();

        // regular symmetric between two classes
        try {
            // In this source, A's attribute b of type B names a as its partner, and B's attribute
            // a of type A names b back.
            Model model = SyntaxCheck.getInstance()
                    .getModelFromString("Group:group=[A:class={b:B symmetric(a);};B:class={a:A symmetric(b);};];");
            // Only the first group is read, because the source declares exactly one.
            Group group = model.getGroups().iterator().next();

            Iterator<GroupElement> i = group.getGroupElements().iterator();

            // The casts rely on group elements iterating in declaration order, A then B; any other
            // order or a non-class element throws, and the catch below turns that into a bare
            // fail().
            ClassType classA = (ClassType) i.next();
            ClassType classB = (ClassType) i.next();

            // Each class declares a single attribute, so the first one from each iterator is the
            // pair under test.
            Attribute a_b = classA.getAttributes().iterator().next();
            Attribute b_a = classB.getAttributes().iterator().next();

            assertEquals("b", a_b.getName());
            assertEquals("a", b_a.getName());

            assertEquals(true, a_b.isSymmetric());
            assertEquals(true, b_a.isSymmetric());

            // Resolution check: B's attribute a must have a type equal to A's parsed ClassType,
            // and A's b must have a type equal to B's.
            assertEquals(b_a.getAttrType(), classA);
            assertEquals(a_b.getAttrType(), classB);
        } catch (Exception e) {
            fail();
        }

        // allowed scenarios for simple symmetric
        inputs.add("Group:group=" +
                "[A:class={b:B symmetric(a);};" +
                "B:class={a:A symmetric(b);};" +
                "];");

        // The * suffix makes an end list-typed; it is accepted on both sides of a pair or on only
        // one.
        inputs.add("Group:group=" +
                "[A:class={b:B* symmetric(a);};" +
                "B:class={a:A* symmetric(b);};" +
                "];");

        inputs.add("Group:group=" +
                "[A:class={b:B* symmetric(a);};" +
                "B:class={a:A symmetric(b);};" +
                "];");

        // A class may pair two of its own attributes with each other.
        inputs.add("Group:group=" +
                "[A:class={a1:A* symmetric(a2);" +
                "a2:A* symmetric(a1);};" +
                "];");

        // Pairs across groups use qualified type names such as group2.B and group.A.
        inputs.add("Group:group=" +
                "[A:class={b: group2.B symmetric(a);};" +
                "];" +
                "Group:group2=" +
                "[B:class={a: group.A symmetric(b);};" +
                "];");

        inputs.add("Group:group=" +
                "[A:class={b:B symmetric(a);b2:B symmetric(a2);};" +
                "B:class={a:A symmetric(b);};" +
                "a2:A symmetric(b2);};" +
                "];");

        // Any exception from any input fails the test, and the exception itself is not reported.
        for(String input : inputs) {
            try {
                SyntaxCheck.getInstance().getModelFromString(input);
            } catch (Exception e) {
                fail();
            }
        }

        // two symmetric pairs between the same classes
        try {
            // The same source as the last allowed input above, now checked for the number of
            // attributes each class ends up with.
            Model model = SyntaxCheck.getInstance()
            .getModelFromString("Group:group=" +
            "[A:class={b:B symmetric(a);b2:B symmetric(a2);};" +
            "B:class={a:A symmetric(b);};" +
            "a2:A symmetric(b2);};" +
            "];");
            Group group = model.getGroups().iterator().next();

            Iterator<GroupElement> i = group.getGroupElements().iterator();

            ClassType classA = (ClassType) i.next();
            ClassType classB = (ClassType) i.next();

            // size() returns an int, which widens to long so that assertEquals(long, long)
            // compares it with 2L.
            assertEquals(2L, classA.getAttributes().size());
            assertEquals(2L, classB.getAttributes().size());
        } catch (MultipleCheckExceptions | CyclicDependencyException | InterruptedException | CyclicPartDefinitionException | ExecutionException e) {
            fail();
        }
    }

    /**
     * tests forbidden scenarios in conjunction or with "mixed" appearance with simple symmetric
     */
    @Test
    public void testSimpleSymmetricBasic2() {
        // Holds source strings that parsing must reject.
        List<String> inputs = new ArrayList<>();

        // mixed symmetric with simple symmetric
        inputs.add("Group:group=" +
                "[A:class={b:C symmetric(a);};" +
                "B:class={a:A symmetric(b);};" +
                "C:class={};" +
                "];");

        // B's attribute a names b as its partner but is typed C, and C declares no attribute b, so
        // the pair does not close.
        inputs.add("Group:group=" +
                "[A:class={b:B symmetric(a);};" +
                "B:class={a:C symmetric(b);};" +
                "C:class={};" +
                "];");

        // symmetric pointing to non symmetric
        inputs.add("Group:group=" +
                "[A:class={b:C symmetric(a);};" +
                "B:class={a:A symmetric(b);};" +
                "C:class={a:A symmetric;};" +
                "];");

        // symmetric of symmetric non pointing to symmetric
        inputs.add("Group:group=" +
                "[A:class={b:B symmetric(c);};" +
                "B:class={c:C symmetric(d);};" +
                "C:class={d:D symmetric(a);};" +
                "D:class={a:A symmetric(B);};" +
                "];");

        // symmetric but has no symmetric specification in back reference
        inputs.add("Group:group=" +
                "[A:class={b:B symmetric(a);};" +
                "B:class={a:A ;};" +
                "];");

        // symmetric has no symmetric specification and symmetric as single variant is on same class
        inputs.add("Group:group=" +
                "[A:class={a:A symmetric(a);};" +
                "];");

        // check input
        for(String input : inputs) {
            // Each input is parsed on its own, and the test stops at the first input that parses
            // without throwing.
            try {
                SyntaxCheck.getInstance().getModelFromString(input);
                // Reached only when parsing succeeded. fail() throws an AssertionError, which is
                // an Error and not an Exception, so the catch below does not swallow it and the
                // test fails.
                fail();
            } catch (Exception e) {
                // succeed
            }
        }
    }

}
