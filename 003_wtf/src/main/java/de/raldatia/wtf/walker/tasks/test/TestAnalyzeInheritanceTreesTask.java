/*
 * Tests the check that parses source text in the model language into a Model and records which
 * other classes' constructors each class's constructor calls. Each test hands a one-group source
 * string to the SyntaxCheck singleton. Sources that must be refused have to make
 * getModelFromString throw MultipleCheckExceptions. For accepted sources, the tests walk every key
 * of getConstructorCallDependencies, switch on its type string, and compare the size and iteration
 * order of its collection of called types. The cases grow from empty groups and single classes
 * through single and multiple inheritance to stacked, extended, wide and parallel diamonds.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.tooling.SyntaxCheck;

import java.util.Iterator;

import org.junit.Assert;
import org.junit.Test;

/**
 * Holds no fields; each test builds its own Model from a literal source string, so no test reads
 * another's result.
 */
public class TestAnalyzeInheritanceTreesTask {

	@Test
	public void testEmptyGroup() throws Exception {
		// A group whose member list is empty parses without error.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [];");
		// The loop body fails on the first key it sees, so the test passes only when the
		// dependency map has no keys at all.
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			Assert.fail();
		}
		Assert.assertTrue(true);
	}
	
	@Test
	public void testEmptyClass() throws Exception {
		try {
			// Class A has an empty body {} and so declares no constructor; a source with such a
			// class is refused, and the parse must throw MultipleCheckExceptions.
			SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class = {};];");
			// The fail sits inside the try, after the parse, so it runs only when the parse
			// returns normally; the AssertionError it throws is not a MultipleCheckExceptions, so
			// the catch does not swallow it.
			Assert.fail();
		} catch(MultipleCheckExceptions e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testTwoEmptyClass() throws Exception {
		try {
			// Two constructor-less classes side by side are refused as well, so a second such
			// class does not cancel the error of the first.
			SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class = {}; B:class = {};];");
			Assert.fail();
		} catch(MultipleCheckExceptions e) {
			Assert.assertTrue(true);
		}
	}
	
	/**
	 * A constructor that calls as many super constructors as required, one of them twice instead
	 * of the other, is refused.
	 */
	@Test
	public void testSuperConstructorCalledTwiceInsteadOfAnother() throws Exception {
		try {
			// C extends A and B and makes two super calls, matching its number of superclasses,
			// but both calls go to A and none to B; the source must still be refused, so the check
			// cannot rest on the number of calls alone.
			SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class = {();}; B:class = {();}; C:class = A + B + {() = A() + A();};];");
			Assert.fail();
		} catch(MultipleCheckExceptions e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testOneClassOneConstructor() throws Exception {
		// The form (); declares a constructor with no super calls, so A parses and is expected to
		// map to an empty collection.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class = {();};];");
		// Each key the map holds must be one of the types listed in the switch; any other type
		// string reaches the default branch and fails the test.
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			// Keys are matched by getTypeString(), which joins the group name and the class name
			// with >, as in group1>A.
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				// The key comes from keySet(), so get returns the collection stored for A; an
				// empty one means A's constructor calls no other constructor.
				Assert.assertTrue(model.getConstructorCallDependencies().get(base).isEmpty());
				break;
			default:
				Assert.fail();
			}
		}
		Assert.assertTrue(true);
	}
	
	@Test
	public void testTwoClassesBothWithOneConstructor() throws Exception {
		// Two unrelated classes, each with its own constructor, are expected to give two separate
		// keys, both with empty collections.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class = {();}; B:class = {();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertTrue(model.getConstructorCallDependencies().get(base).isEmpty());
				break;
			case "group1>B":
				Assert.assertTrue(true);
				Assert.assertTrue(model.getConstructorCallDependencies().get(base).isEmpty());
				break;
			default:
				Assert.fail();
			}
		}
		Assert.assertTrue(true);
	}
	
	@Test
	public void testSimpleInheritance() throws Exception {
		try {
			// B extends A, but A has no constructor for B to call and B declares none itself, so
			// the source is refused.
			SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class = {}; B:class = A + {};];");
			Assert.fail(); //expected no constructor in A
		} catch(MultipleCheckExceptions e) {
			Assert.assertTrue(true);
		}
	}
	
	@Test
	public void testSimpleInheritanceWithConstructors() throws Exception {
		// In the form () = A(); B's constructor calls A's constructor. That call is expected to be
		// B's single dependency, while A, which calls nothing, keeps an empty collection.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class = {();}; B:class = A + {() = A();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertTrue(model.getConstructorCallDependencies().get(base).isEmpty());
				break;
			case "group1>B":
				Assert.assertTrue(true);
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				// Elements are compared through toString(), which yields the same group>class form
				// as a key's getTypeString().
				Assert.assertEquals("group1>A", bIterator.next().toString());
				// The size check follows the next() calls. A shorter collection already fails at
				// next() with NoSuchElementException, and a longer one fails here.
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
		Assert.assertTrue(true);
	}
	
	@Test
	public void testInheritanceOfTwoSuperclasses() throws Exception {
		// C extends both A and B and calls both constructors. The source also puts a space before
		// :class and none around some = signs, and the parser accepts both.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A :class={();}; B:class = {();}; C:class= A + B + {()=A() + B();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				// Comparing size() with 0 checks the same thing as isEmpty() in the tests above.
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				// C's dependencies come out as A then B, the same order as its extends list and
				// its constructor body.
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals("group1>B", cIterator.next().toString());
				Assert.assertEquals(2, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	@Test
	public void testInheritanceOfThereSuperclasses() throws Exception {		
		// The same pattern with three unrelated superclasses: D extends A, B and C and calls each
		// constructor once.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A :class={();}; B:class = {();}; C:class= {();}; D:class= A + B + C + {()= A() + B() + C();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				// D's three calls are expected in the order A, B, C, which here matches both its
				// extends list and its body.
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals("group1>C", dIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	@Test
	public void testDiamond() throws Exception {
		// A diamond: B and C both extend A, and D extends B and C. Besides B() and C(), D's
		// constructor also calls A() directly, for the base it reaches through both B and C.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A :class={();}; B:class= A + {()=A();}; C:class= A + {()=A();}; D:class= B + C +{()=A()+B()+C();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				// D is expected to list all three constructors its body calls, A, B and C, so the
				// shared base A counts as a dependency of D alongside its direct superclasses.
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals("group1>C", dIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	@Test
	public void testDiamondWithChangedOrderInInheritance() throws Exception {
		// Same diamond, but D names C before B in its extends list, while its constructor still
		// calls A(), B(), C().
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A :class={();}; B:class= A + {()=A();}; C:class= A + {()=A();}; D:class= C + B + {()=A()+B()+C();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				// The expected order is still A, B, C, so the order of D's dependencies does not
				// follow the order of its extends list.
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals("group1>C", dIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}

	@Test
	public void testDiamondWithChangedOrderInSuperconstructorCall() throws Exception {
		// Now D's body also calls in the order A(), C(), B(), and both the extends list and the
		// calls put C first.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A :class={();}; B:class= A + {()=A();}; C:class= A + {()=A();}; D:class= C + B + {()=A()+C()+B();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				// The expected order stays A, B, C. Neither the extends list nor the call order
				// changes it, so the order tracks the type strings here.
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals("group1>C", dIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	
	@Test
	public void testDiamondUnderDiamond() throws Exception {
		// A second diamond sits under the first: E and F both extend D, and G extends E and F. G
		// calls D(), the base E and F share, but not A, B or C; those calls sit in D's own
		// constructor.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class={();}; B:class = A + {()=A();}; C:class = A + {()=A();}; D:class = B + C + {()=A() + B() + C();}; E:class = D + {()=D();}; F:class = D + {()=D();}; G:class = E + F + {()=D() + E() + F();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals("group1>C", dIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>E":
				Iterator<Type> eIterator = model.getConstructorCallDependencies().get(base).iterator();
				// E, with a single superclass D, depends only on D, even though D in turn depends
				// on A, B and C.
				Assert.assertEquals("group1>D", eIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>F":
				Iterator<Type> fIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>D", fIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>G":
				Iterator<Type> gIterator = model.getConstructorCallDependencies().get(base).iterator();
				// G's dependencies are only the constructors it calls itself, D, E and F. A, B and
				// C do not appear, though G inherits from all of them through D.
				Assert.assertEquals("group1>D", gIterator.next().toString());
				Assert.assertEquals("group1>E", gIterator.next().toString());
				Assert.assertEquals("group1>F", gIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	@Test
	public void testDiamondUnderDiamondWithHandyCalledCactus() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class={();}; B:class = A + {()=A();}; C:class = A + {()=A();}; D:class = B + C + {()=A() + B() + C();}; E:class = D + H + {()=D() + H();}; F:class = D + I + {()=D() + I();}; G:class = E + F + {()=D() + E() + F();}; H:class = {();}; I:class = {();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals("group1>C", dIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>E":
				Iterator<Type> eIterator = model.getConstructorCallDependencies().get(base).iterator();
				// E calls D() and H(), so both are its dependencies, in that order.
				Assert.assertEquals("group1>D", eIterator.next().toString());
				Assert.assertEquals("group1>H", eIterator.next().toString());
				Assert.assertEquals(2, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>F":
				Iterator<Type> fIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>D", fIterator.next().toString());
				Assert.assertEquals("group1>I", fIterator.next().toString());
				Assert.assertEquals(2, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>G":
				Iterator<Type> gIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>D", gIterator.next().toString());
				Assert.assertEquals("group1>E", gIterator.next().toString());
				Assert.assertEquals("group1>F", gIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>H":
				// H and I, declared last, still get their own keys with empty collections.
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>I":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	@Test
	public void testDiamondExtra() throws Exception {
		// G extends E, F and H. E and F share D, while H and D share A, so G calls A(), H(), D(),
		// E() and F(), one call per shared base and per direct superclass.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class={();}; B:class = A + {()=A();}; C:class = A + {()=A();}; D:class = B + C + {()=A() + B() + C();}; E:class = D + {()=D();}; F:class = D + {()=D();}; G:class = E + F + H + {()= A() + H() + D() + E() + F();}; H:class = A + {() = A();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals("group1>C", dIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>E":
				Iterator<Type> eIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>D", eIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>F":
				Iterator<Type> fIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>D", fIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>G":
				Iterator<Type> gIterator = model.getConstructorCallDependencies().get(base).iterator();
				// G's body calls A, H, D, E, F, but the expected order is A, D, E, F, H. This
				// matches the type strings sorted alphabetically, not the order of the calls.
				Assert.assertEquals("group1>A", gIterator.next().toString());
				Assert.assertEquals("group1>D", gIterator.next().toString());
				Assert.assertEquals("group1>E", gIterator.next().toString());
				Assert.assertEquals("group1>F", gIterator.next().toString());
				Assert.assertEquals("group1>H", gIterator.next().toString());
				Assert.assertEquals(5, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>H":
				Iterator<Type> hIterator = model.getConstructorCallDependencies().get(base).iterator();
				// H extends only A and calls A(), so its one dependency is A, like B and C.
				Assert.assertEquals("group1>A", hIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	@Test
	public void testLargeDiamond() throws Exception {
		// A wide diamond: four classes B to E each extend A, and F extends all four and also calls
		// A(). The source has no spaces between tokens, and it still parses.
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class={();};B:class= A+{()=A();};C:class=A+{()=A();};D:class=A+{()=A();};E:class=A+{()=A();};F:class=B+C+D+E+{()=A()+B()+C()+D()+E();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", dIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>E":
				Iterator<Type> eIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", eIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>F":
				Iterator<Type> fIterator = model.getConstructorCallDependencies().get(base).iterator();
				// F's five dependencies are A, the shared base it calls directly, followed by its
				// four direct superclasses B to E.
				Assert.assertEquals("group1>A", fIterator.next().toString());
				Assert.assertEquals("group1>B", fIterator.next().toString());
				Assert.assertEquals("group1>C", fIterator.next().toString());
				Assert.assertEquals("group1>D", fIterator.next().toString());
				Assert.assertEquals("group1>E", fIterator.next().toString());
				Assert.assertEquals(5, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
	
	@Test
	public void testParallelDiamond() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("group1:group = [A:class={();};B:class= A+{()=A();};C:class=A+{()=A();};D:class=B+{()=B();};E:class=B+{()=B();};H:class=D+E+{()=B()+D()+E();};F:class=C+{()=C();};G:class=C+{()=C();};I:class=F+G+{()=C()+F()+G();};J:class=H+I+{()=A()+H()+I();};];");
		for (Type base : model.getConstructorCallDependencies().keySet()) {
			switch(base.getTypeString()) {
			case "group1>A":
				Assert.assertTrue(true);
				Assert.assertEquals(0, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>B":
				Iterator<Type> bIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", bIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>C":
				Iterator<Type> cIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", cIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>D":
				Iterator<Type> dIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>B", dIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>E":
				Iterator<Type> eIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>B", eIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>F":
				Iterator<Type> fIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>C", fIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>G":
				Iterator<Type> gIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>C", gIterator.next().toString());
				Assert.assertEquals(1, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>H":
				Iterator<Type> hIterator = model.getConstructorCallDependencies().get(base).iterator();
				// H calls B(), D() and E(), so its dependencies are its shared base B followed by
				// its direct superclasses D and E.
				Assert.assertEquals("group1>B", hIterator.next().toString());
				Assert.assertEquals("group1>D", hIterator.next().toString());
				Assert.assertEquals("group1>E", hIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>I":
				Iterator<Type> iIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>C", iIterator.next().toString());
				Assert.assertEquals("group1>F", iIterator.next().toString());
				Assert.assertEquals("group1>G", iIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			case "group1>J":
				Iterator<Type> jIterator = model.getConstructorCallDependencies().get(base).iterator();
				Assert.assertEquals("group1>A", jIterator.next().toString());
				Assert.assertEquals("group1>H", jIterator.next().toString());
				Assert.assertEquals("group1>I", jIterator.next().toString());
				Assert.assertEquals(3, model.getConstructorCallDependencies().get(base).size());
				break;
			default:
				Assert.fail();
			}
		}
	}
}
