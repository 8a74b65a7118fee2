/*
 * Parses small class models from source text, or builds sum, thrown, list, product and map types
 * by hand, then calls standardize on them and checks the shape of the result. The model-based
 * tests take the first attribute type of the first class in the first group and cast it to
 * SumType. They then run a two-level visitor over the standardized type that returns the sum's
 * element list for a SumType and an empty list for every other kind, so an element-count assertion
 * also proves the result is still a sum. The hand-built tests use DummyToken for every token and
 * position and compare against separately built expected types, which relies on structural equals.
 * Exception tests expect SumIsAnythingException when a sum contains Anything, and an ASTException
 * with an exact message when a thrown sum contains a list or a product.
 */
package de.raldatia.wtf.common.ast.type.test;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByNameState;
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
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;
import de.raldatia.wtf.common.exception.parser.SumIsAnythingException;
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.tooling.SyntaxCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * Extends the JUnit 3 TestCase for its assert methods while also marking each test with the JUnit
 * 4 Test annotation. No fields or setup are shared between tests; the private assertEqualsOnlists
 * at the end is the only helper they call.
 */
public class StandardizeSumsTest extends TestCase{

	/**
	 * B and C are each declared as A plus a body calling A. The test expects the sum {A,B,C} to
	 * shrink to one element equal to the first member, A, so members declared on top of another
	 * member are absorbed into it.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testClass1() throws Exception {
		// The lookups below take the first group, its first element and that element's first
		// attribute. Klasse must therefore be declared first and summe must be its first
		// attribute, or the casts to ClassType and SumType would not hold.
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{A,B,C};}; A:class={();}; B:class=A+{()=A();}; C:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		// Keeps the sum as parsed so later assertions can compare standardized members against its
		// original element objects.
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		// The outer visitor yields an empty list for atomic types and type proxies and passes
		// composite types to a second visitor. Only the SumType branch returns real elements, so
		// if standardize returned anything but a sum, standardizeElements would be empty and the
		// size check would fail.
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				// CompositeType has its own visitor with five branches. Lists, maps, products and
				// thrown types all map to an empty list, so only a sum contributes members.
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						// Returns the standardized sum's own element list, so the assertions below
						// read its members directly.
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// Checks both the count and which element survives. Equality with the original first
		// element shows the result holds an element equal to A, not a new merged type.
		assertEquals(1, standardizeElements.size());
		assertEquals(sum.getElements().iterator().next(),standardizeElements.iterator().next());
		}
	
	/**
	 * Adds D, declared on top of C, which gives a two-step chain from D to C to A. The expected
	 * single survivor is still A, so absorption reaches through more than one level of declared
	 * parents.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testClass2() throws Exception {
		// Same lookup path as testClass1: Klasse first in the group, summe its first attribute.
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{A,B,C,D};}; A:class={();}; B:class=A+{()=A();}; C:class=A+{()=A();}; D:class=C+{()=C();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// Same outcome as testClass1: the extra member D changes nothing, because its chain ends
		// at A.
		assertEquals(1, standardizeElements.size());
		assertEquals(sum.getElements().iterator().next(), standardizeElements.iterator().next());
		}
	
	/**
	 * E is declared with no parent, so it is unrelated to A. The expected result keeps two
	 * elements: A for the chain A, B, C, D, and E on its own.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testClass3() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{A,B,C,D,E};}; A:class={();}; B:class=A+{()=A();}; C:class=A+{()=A();}; D:class=C+{()=C();};  E:class={();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// Only the first position is compared, against A; the second element is checked by count
		// alone.
		assertEquals(2, standardizeElements.size());
		assertEquals(sum.getElements().iterator().next(), standardizeElements.iterator().next());
		}
	
	/**
	 * The chain runs the other way here: A builds on B, B and C build on D, and D has no parent. D
	 * is the common root, so the expected single survivor is the fourth member, D, not the first.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testClass4() throws Exception {
		// The sum lists its members in the order {A,B,C,D}, while the root of the hierarchy is the
		// last of them.
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{A,B,C,D};}; A:class=B+{()=B();}; B:class=D+{()=D();}; C:class=D+{()=D();}; D:class={();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		assertEquals(1, standardizeElements.size());
		// Index 3 of {A,B,C,D} is D, so the survivor is picked by the declared hierarchy and not
		// by its position in the sum.
		assertEquals(sum.getElements().get(3), standardizeElements.iterator().next());
		}
	
	/**
	 * Combines the class hierarchy of testClass4 with list and nested list members. Four survivors
	 * are expected: D for the classes A, B, C and D, then the lists A* and D*, then B**. A builds
	 * on D through B, yet A* and D* are both kept, so list element types are not merged through
	 * the class hierarchy.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testClassAndList1() throws Exception {
		// Here * marks a list type (testSum2 names its A* and B* members listA and listB), so B**
		// is a list of lists of B.
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{B**,A,B,A*,C,D,D*};}; A:class=B+{()=B();}; B:class=D+{()=D();}; C:class=D+{()=D();}; D:class={();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// Of seven members, four remain: indexes 5, 3, 6 and 0 of the input, compared in that
		// order. The expected order differs from the input order {B**,A,B,A*,C,D,D*}.
		assertEquals(4, standardizeElements.size());
		Iterator<Type> iterator = standardizeElements.iterator();
		assertEquals(sum.getElements().get(5), iterator.next()); // D
		assertEquals(sum.getElements().get(3), iterator.next()); // A*
		assertEquals(sum.getElements().get(6), iterator.next()); // D*
		assertEquals(sum.getElements().get(0), iterator.next()); // B**
		}
	
	/**
	 * B builds on A, yet both A* and B* survive. Lists of related classes are not merged, which
	 * matches what testClassAndList1 shows.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testList1() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{A*,B*};}; A:class={();}; B:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// Only the count is checked here, not which list comes first.
		assertEquals(2, standardizeElements.size());
		}
	
	/**
	 * The first member is itself a sum {A,B}. The expectation of one element equal to the inner A
	 * shows that nested sums are flattened into the outer one, and that B and C, which build on A,
	 * disappear as in testClass1.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testSum1() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{{A,B},C};}; A:class={();}; B:class=A+{()=A();}; C:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		assertEquals(1, standardizeElements.size());
		// The expected object comes from inside the nested sum: the outer sum's first member is
		// cast to SumType and its first element, A, is taken.
		assertEquals(((SumType)sum.getElements().iterator().next()).getElements().iterator().next(), standardizeElements.iterator().next());
		}

	/**
	 * Nests two levels: {{A,B,{A*,B*}},C,C*}. Four elements are expected, in order A, A*, B*, C*.
	 * The classes collapse to A, the lists from the innermost sum are lifted out and kept side by
	 * side, and C* from the outer sum follows them.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testSum2() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{{A,B,{A*,B*}},C,C*};}; A:class={();}; B:class=A+{()=A();}; C:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// 4 = 1 class survivor (A absorbs B and C) + 3 distinct lists (A*, B*, C*).
		assertEquals(4, standardizeElements.size());
		// iterator1 walks the result. iterator0, iterator2 and iterator3 walk the original outer,
		// first nested and innermost sums to collect the expected objects in the order they are
		// needed.
		Iterator<Type> iterator1 = standardizeElements.iterator();
		Iterator<Type> iterator0 = sum.getElements().iterator();
		Iterator<Type> iterator2 = ((SumType)iterator0.next()).getElements().iterator();
		// a is A, the first member of the nested sum; the following next call skips B.
		Type a = iterator2.next();
		iterator2.next();
		// The third member of the nested sum is the innermost sum {A*,B*}, which supplies listA
		// and listB.
		Iterator<Type> iterator3 = ((SumType)iterator2.next()).getElements().iterator();
		Type listA = iterator3.next();
		Type listB = iterator3.next();
		// Skips C in the outer sum, so listC becomes C*, the outer sum's third member.
		iterator0.next();
		Type listC = iterator0.next();
		
		assertEquals(a, iterator1.next());
		assertEquals(listA, iterator1.next());
		assertEquals(listB, iterator1.next());
		assertEquals(listC, iterator1.next());
		}
	
	/**
	 * Covers every composite kind at once. The input is A, B and C, the lists C* and A*, a nested
	 * sum {B*,A*}, a product and a map. The expected result puts the map before the product,
	 * although the product comes earlier in the input.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testClassProductMapListSum1() throws Exception {
		// (name:String,alter:Integer) is the product and [String -> Integer] is the map, as the
		// trailing comments on the assertions below label them.
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{A,B,C,C*,A*,{B*,A*},(name:String,alter:Integer),[String -> Integer]};}; A:class={();}; B:class=A+{()=A();}; C:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// 6 = 1 class (A absorbs B and C) + 3 distinct lists (A*, B*, C*; the second A* inside the
		// nested sum adds nothing) + 1 map + 1 product.
		assertEquals(6, standardizeElements.size());
		assertEquals(sum.getElements().get(0), standardizeElements.get(0));//A
		// The expected A* is taken from index 4 of the outer sum; the equal A* inside the nested
		// sum does not add a second entry.
		assertEquals(sum.getElements().get(4), standardizeElements.get(1));//A*
		// B* exists only inside the nested sum, so its expected object is element 0 of index 5
		// cast to SumType.
		assertEquals(((SumType)sum.getElements().get(5)).getElements().get(0), standardizeElements.get(2));//B*
		assertEquals(sum.getElements().get(3), standardizeElements.get(3));//C*
		assertEquals(sum.getElements().get(7), standardizeElements.get(4));//Map
		assertEquals(sum.getElements().get(6), standardizeElements.get(5));//Product
		}

	/**
	 * Two maps with equal key and value types collapse into one, equal to the first. The group
	 * declares no other classes, so only Klasse is present.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testMap1() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe:{[String -> Integer],[String -> Integer]};};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		assertEquals(1, standardizeElements.size());
		// Equality with index 0 confirms the survivor is equal to the first map; both maps are
		// structurally the same, so this does not tell the two objects apart.
		assertEquals(sum.getElements().get(0), standardizeElements.iterator().next());
		}
	
	/**
	 * B builds on A, yet maps keyed by A and by B both survive. Map key types are not merged
	 * through the class hierarchy.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testMap2() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe: {[A->Integer],[B->Integer]};}; A:class={();}; B:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		// Only the count is asserted; the order of the two maps is not checked.
		assertEquals(2, standardizeElements.size());
		}
	
	/**
	 * The same as testMap2, but with the hierarchy on the value side: maps to A and to B both
	 * survive.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testMap3() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe: {[Integer->A],[Integer->B]};}; A:class={();}; B:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		assertEquals(2, standardizeElements.size());
		}
	
	/**
	 * Key and value differ in opposite directions, [B->A] and [A->B]. Both maps are expected to be
	 * kept.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testMap4() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe: {[B->A],[A->B]};}; A:class={();}; B:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		assertEquals(2, standardizeElements.size());
		}
	
	/**
	 * [B->A] and [A->Integer] differ on both sides. Both maps are expected to be kept.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testMap5() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe: {[B->A],[A->Integer]};}; A:class={();}; B:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		
		List<Type> standardizeElements = sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<Type>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<Type>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<Type>();
					}		
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<Type>();
			}
		});

		assertEquals(2, standardizeElements.size());
		}
	
	/**
	 * A sum with Anything among its members must raise SumIsAnythingException; any normal return
	 * reaches fail.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testAnything1() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe: {Anything,A,B};}; A:class={();}; B:class=A+{()=A();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		// The try encloses both standardize and accept, so the test does not pin down which of the
		// two raises the exception.
		try {
			sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
				@Override
				public List<Type> handle(final AtomicType atomicType) {
					return new ArrayList<Type>();
				}

				@Override
				public List<Type> handle(final CompositeType compositeType) {
					return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
						@Override
						public List<Type> handle(final ListType list) {
							return new ArrayList<Type>();
						}

						@Override
						public List<Type> handle(final MapType map) {
							return new ArrayList<Type>();
						}

						@Override
						public List<Type> handle(final ProductType product) {
							return new ArrayList<Type>();
						}

						@Override
						public List<Type> handle(final SumType sum) {
							return sum.getElements();
						}

						@Override
						public List<Type> handle(final ThrownType thrownType) {
							return new ArrayList<Type>();
						}		
					});
				}

				@Override
				public List<Type> handle(final TypeProxy typeProxy) {
					return new ArrayList<Type>();
				}
			});
			// Reached only if no SumIsAnythingException escapes. Any other exception passes
			// through the throws clause and fails the test too.
			fail();
		} catch (final SumIsAnythingException e) {
			// Erwartetes Ergebnis
		}
		}
	
	/**
	 * Anything sits inside a nested sum {Anything,C}, and the exception is still expected. So the
	 * check reaches members of nested sums as well, not just the top level.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testAnything2() throws Exception {
		Model model = SyntaxCheck.getInstance().getModelFromString("Group:group=[Klasse:class={(); summe: {{Anything,C},A,B};}; A:class={();}; B:class=A+{()=A();}; C:class={();};];");
		Group group = model.getGroups().iterator().next();
		ClassType klasse = (ClassType) group.getGroupElements().iterator().next();
		SumType sum = (SumType) klasse.getAttributes().iterator().next().getAttrType();
		try {
			sum.standardize().accept(new TypeVisitorReturn<List<Type>>() {
				@Override
				public List<Type> handle(final AtomicType atomicType) {
					return new ArrayList<Type>();
				}

				@Override
				public List<Type> handle(final CompositeType compositeType) {
					return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {
						@Override
						public List<Type> handle(final ListType list) {
							return new ArrayList<Type>();
						}

						@Override
						public List<Type> handle(final MapType map) {
							return new ArrayList<Type>();
						}

						@Override
						public List<Type> handle(final ProductType product) {
							return new ArrayList<Type>();
						}

						@Override
						public List<Type> handle(final SumType sum) {
							return sum.getElements();
						}

						@Override
						public List<Type> handle(final ThrownType thrownType) {
							return new ArrayList<Type>();
						}		
					});
				}

				@Override
				public List<Type> handle(final TypeProxy typeProxy) {
					return new ArrayList<Type>();
				}
			});
			fail();
		} catch (final SumIsAnythingException e) {
			// Erwartetes Ergebnis
		}
		}
	
	/**
	 * Builds the input by hand: a sum holding one ThrownType over a by-name proxy for A, then
	 * wrapped by the three-argument ThrownType.create into a thrown sum. Standardizing is expected
	 * to return a bare ThrownType over A, not a sum, so this one-member thrown sum unwraps to its
	 * member.
	 */
	@Test
	public void testThrownSumContainsThrownType() throws SumIsAnythingException {
		// DummyToken supplies the same token and position for every node, so expected and actual
		// types differ only in their structure.
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		final ThrownType actualThrownType = ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		actualSum.add(actualThrownType);
		// The three-argument create wraps a whole sum as thrown, while the two-argument form used
		// for actualThrownType wraps a single proxy.
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type standardizedType = thrownType.standardize();
		// expected
		final ThrownType expectedThrownType = ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		
		// The expected value is a separately built ThrownType, so this passes through structural
		// equality, not identity.
		assertEquals(standardizedType,expectedThrownType);
	}
	
	/**
	 * Uses the same single thrown A, but in a plain sum that is standardized directly. The
	 * visitor's sum branch must fire for the count of 1, so here the result stays a SumType whose
	 * one element equals thrown A, unlike the thrown sum in the previous test.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testSumContainsThrownType() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		final ThrownType actualThrownType = ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		actualSum.add(actualThrownType);
		final List<Type> standardizeElements = actualSum.standardize().accept(new TypeVisitorReturn<List<Type>>() {

			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {

					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<>();
					}
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<>();
			}
			
		});
		//expected
		final ThrownType expectedThrownType = ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		// A size of 1 can only come from the SumType branch of the visitor; every other branch
		// yields an empty list.
		assertEquals(1,standardizeElements.size());
		final Type first = standardizeElements.get(0);
		assertEquals(first, expectedThrownType);		
	}
	
	/**
	 * A thrown sum holding one plain proxy A standardizes to a ThrownType over A. That is the same
	 * result as when A was already thrown inside the sum.
	 */
	@Test
	public void testThrownSumContainsNormalType() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type standardizedType = thrownType.standardize();
		// expected
		final ThrownType expectedThrownType = ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		
		assertEquals(standardizedType,expectedThrownType);
	}
	
	/**
	 * Two plain members A and B in a thrown sum come back as a SumType whose members are each
	 * wrapped as thrown, in order A then B. The throw moves from the sum onto every member.
	 */
	@Test
	public void testThrownSumContainsNormalTypes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		// standardize on a thrown sum can return either a ThrownType or a SumType, as the tests
		// around this one show, so the result is checked with instanceof before the cast.
		final Type standardizedType = thrownType.standardize();
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		
		assertTrue(standardizedType instanceof SumType);
		final SumType sum = (SumType) standardizedType;
		assertEquals(2,sum.getElements().size());
		assertEquals(2,expectedSum.getElements().size());
		// Compares element by element through the helper; the two size checks above already fix
		// both lengths at 2.
		assertEqualsOnlists(sum.getElements(), expectedSum.getElements());
		  
	}
	
	/**
	 * Combines an already thrown A, placed first, with a plain B. The expected sum is identical to
	 * the one in testThrownSumContainsNormalTypes.
	 */
	@Test
	public void testThrownSumContainsOneThrownTypeFirstAndOneNormalThrownTypes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		// An element that is already thrown is not wrapped again; it comes out in the same form as
		// the freshly wrapped B next to it.
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type standardizedType = thrownType.standardize();
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertTrue(standardizedType instanceof SumType);
		final SumType sum = (SumType) standardizedType;
		assertEquals(2,sum.getElements().size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(sum.getElements(), expectedSum.getElements());
	}
	
	/**
	 * Mirrors the previous test with the thrown member second; the expected order is still thrown
	 * A, then thrown B.
	 */
	@Test
	public void testThrownSumContainsOneThrownTypeSecondAndOneNormalThrownTypes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type standardizedType = thrownType.standardize();
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));

		assertTrue(standardizedType instanceof SumType);		
		final SumType sum = (SumType) standardizedType;
		assertEquals(2,sum.getElements().size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(sum.getElements(), expectedSum.getElements());
	}
	
	/**
	 * Thrown B is added before plain A, yet the expected order is thrown A, then thrown B. The
	 * result is therefore not in insertion order, and the test fixes that this input yields A
	 * first.
	 */
	@Test
	public void testThrownSumContainsOneThrownTypeSecondAndOneNormalThrownTypesAndDifferentOrder() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type standardizedType = thrownType.standardize();
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertTrue(standardizedType instanceof SumType);
		final SumType sum = (SumType) standardizedType;
		assertEquals(2,sum.getElements().size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(sum.getElements(), expectedSum.getElements());
	}
	
	/**
	 * Both members are already thrown. The thrown sum standardizes to a SumType of the same two
	 * thrown types, with no second layer of wrapping.
	 */
	@Test
	public void testThrownSumContainsThrownTypes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type standardizedType = thrownType.standardize();
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertTrue(standardizedType instanceof SumType);
		final SumType sum = (SumType) standardizedType;
		assertEquals(2,sum.getElements().size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(sum.getElements(), expectedSum.getElements());
	}
	
	/**
	 * A plain sum {thrown A, B} is standardized directly. No member gets wrapped, and the expected
	 * order puts plain B before thrown A, which reverses the input.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testSumContainsOneThrownTypeFirst() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));		
		final List<Type> standardizeElements = actualSum.standardize().accept(new TypeVisitorReturn<List<Type>>() {

			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {

					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<>();
					}
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<>();
			}
			
		});
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		
		assertEquals(2,standardizeElements.size());
		assertEquals(2,expectedSum.getElements().size());
		// Order matters in this comparison, so the test fails if thrown A comes out first.
		assertEqualsOnlists(standardizeElements, expectedSum.getElements());
		
	}
	
	/**
	 * A plain sum {A, thrown B} keeps the input order, plain A then thrown B. In both this test
	 * and the previous one, the plain member comes before the thrown one.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testSumContainsOneThrownTypeSecond() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		final List<Type> standardizeElements = actualSum.standardize().accept(new TypeVisitorReturn<List<Type>>() {

			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {

					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<>();
					}
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<>();
			}
			
		});
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertEquals(2,standardizeElements.size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(standardizeElements, expectedSum.getElements());
		
	}
	
	/**
	 * Two thrown members in a plain sum are kept as they are, in order A then B.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testSumContainsTwoThrownTypes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		final List<Type> standardizeElements = actualSum.standardize().accept(new TypeVisitorReturn<List<Type>>() {

			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {

					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<>();
					}
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<>();
			}
			
		});
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertEquals(2,standardizeElements.size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(standardizeElements, expectedSum.getElements());
	}
	
	/**
	 * Thrown A appears twice, and the result keeps one of them for a total of two elements.
	 * Duplicates are removed by equality even though they are different objects.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void testDoubleThrownElements() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		// This third member is a new object that is equal to the first, not the same instance.
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		final List<Type> standardizeElements = actualSum.standardize().accept(new TypeVisitorReturn<List<Type>>() {

			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {

					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<>();
					}
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<>();
			}
			
		});
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertEquals(2,standardizeElements.size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(standardizeElements, expectedSum.getElements());
	}
	
	/**
	 * Two thrown members and a plain C in a thrown sum all come out thrown, in order A, B, C, and
	 * none of them is wrapped twice.
	 */
	@Test
	public void testThrownSumContainingThrownTypesAndNormalType() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final IdentifierToken c = IdentifierToken.create("C", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(c))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type standardizedType = thrownType.standardize();
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(c)))));
		assertTrue(standardizedType instanceof SumType);
		final SumType sum = (SumType) standardizedType;
		assertEquals(3,sum.getElements().size());
		assertEquals(3,expectedSum.getElements().size());
		assertEqualsOnlists(sum.getElements(), expectedSum.getElements());
	}
	
	/**
	 * A product inside a thrown sum must make standardize throw ASTException with the exact
	 * message checked below. If standardize returns normally, assertFalse(true) fails the test.
	 */
	@Test
	public void testThrownSumContainingProductType() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken string = IdentifierToken.create("String", dummyPosition);
		final IdentifierToken integer = IdentifierToken.create("Integer", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		final ProductType actualProduct = ProductType.create(dummyToken);
		actualProduct.addElement(ProductElementType.create("x", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(string))), dummyToken));
		actualProduct.addElement(ProductElementType.create("y", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(integer))), dummyToken));
		actualSum.add(actualProduct);
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		try {
			thrownType.standardize();
			assertFalse(true);
		} catch (final ASTException e) {
			assertTrue(true);
			// getMessage is compared exactly, so changing the message text breaks this test.
			assertEquals("A product can not be thrown.", e.getMessage());
		}
	}
	
	/**
	 * Two products raise the same message as one product does.
	 */
	@Test
	public void testThrownSumContainingProductTypes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken string = IdentifierToken.create("String", dummyPosition);
		final IdentifierToken integer = IdentifierToken.create("Integer", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		final ProductType actualFirstProduct = ProductType.create(dummyToken);
		actualFirstProduct.addElement(ProductElementType.create("x", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(string))), dummyToken));
		actualFirstProduct.addElement(ProductElementType.create("y", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(integer))), dummyToken));
		actualSum.add(actualFirstProduct);
		final ProductType actualSecondProduct = ProductType.create(dummyToken);
		actualSecondProduct.addElement(ProductElementType.create("a", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(integer))), dummyToken));
		actualSecondProduct.addElement(ProductElementType.create("b", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(string))), dummyToken));
		actualSum.add(actualSecondProduct);

		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		try {
			thrownType.standardize();
			assertFalse(true);
		} catch (final ASTException e) {
			assertTrue(true);
			assertEquals("A product can not be thrown.", e.getMessage());
		}
	}
	
	/**
	 * A list of C inside a thrown sum is rejected with its own message, distinct from the one for
	 * products.
	 */
	@Test
	public void testThrownSumContainingList() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken c = IdentifierToken.create("C", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		final ListType actualList = ListType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(c))));

		actualSum.add(actualList);

		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		try {
			thrownType.standardize();
			assertFalse(true);
		} catch (final ASTException e) {
			assertTrue(true);
			assertEquals("A list can not be thrown.", e.getMessage());
		}
	}
	
	/**
	 * Two lists, over C and over A, raise the same list message as a single list does.
	 */
	@Test
	public void testThrownSumContainingLists() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken c = IdentifierToken.create("C", dummyPosition);
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		final ListType actualFirstList = ListType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(c))));
		actualSum.add(actualFirstList);
		final ListType actualSecondList = ListType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		actualSum.add(actualSecondList);
		
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		try {
			thrownType.standardize();
			assertFalse(true);
		} catch (final ASTException e) {
			assertTrue(true);
			assertEquals("A list can not be thrown.", e.getMessage());
		}
	}
	
	/**
	 * A plain sum with thrown B twice and plain B twice collapses to plain B, then thrown B.
	 * Thrown B and plain B are not equal to each other, so they stay separate members.
	 */
	@Test
	public void testSumTypesManyTimes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();

		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		final List<Type> standardizeElements = actualSum.standardize().accept(new TypeVisitorReturn<List<Type>>() {

			@Override
			public List<Type> handle(final AtomicType atomicType) {
				return new ArrayList<>();
			}

			@Override
			public List<Type> handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<List<Type>>() {

					@Override
					public List<Type> handle(final ListType list) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final MapType map) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final ProductType product) {
						return new ArrayList<>();
					}

					@Override
					public List<Type> handle(final SumType sum) {
						return sum.getElements();
					}

					@Override
					public List<Type> handle(final ThrownType thrownType) {
						return new ArrayList<>();
					}
				});
			}

			@Override
			public List<Type> handle(final TypeProxy typeProxy) {
				return new ArrayList<>();
			}
			
		});
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertEquals(2,standardizeElements.size());
		assertEquals(2,expectedSum.getElements().size());
		assertEqualsOnlists(standardizeElements, expectedSum.getElements());
	}
	
	/**
	 * The same four members inside a thrown sum collapse to one thrown B. The result is still a
	 * SumType with one element, unlike the one-member input of testThrownSumContainsThrownType,
	 * which standardized to a bare ThrownType.
	 */
	@Test
	public void testThrownSumTypesManyTimes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		final Type actualType = thrownType.standardize();
		// expected
		final SumType expectedSum = SumType.create(dummyToken);
		expectedSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		assertTrue(actualType instanceof SumType);
		final SumType standardizedSum = (SumType) actualType;
		assertEquals(1,standardizedSum.getElements().size());
		assertEquals(1,expectedSum.getElements().size());
		assertEqualsOnlists(standardizedSum.getElements(), expectedSum.getElements());

	}

	/**
	 * Seven members: a list of A, a product, thrown B, plain B twice, thrown B again, and a map
	 * from A to Integer. The list is the first member, and the expected message is the list
	 * message rather than the product message.
	 */
	@Test
	public void testThrownSumContainingDifferentTypes() throws SumIsAnythingException {
		final Token dummyToken = DummyToken.getInstance();
		final Position dummyPosition = DummyToken.getDummyPosition();
		IdentifierToken.create("C", dummyPosition);
		final IdentifierToken a = IdentifierToken.create("A", dummyPosition);
		final IdentifierToken string = IdentifierToken.create("String", dummyPosition);
		final IdentifierToken integer = IdentifierToken.create("Integer", dummyPosition);
		final IdentifierToken b = IdentifierToken.create("B", dummyPosition);
		final SumType actualSum = SumType.create(dummyToken);
		
		final ListType actualFirstList = ListType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))));
		actualSum.add(actualFirstList);
		final ProductType actualSecondProduct = ProductType.create(dummyToken);
		actualSecondProduct.addElement(ProductElementType.create("x", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(string))), dummyToken));
		actualSecondProduct.addElement(ProductElementType.create("b", TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(string))), dummyToken));
		actualSum.add(actualSecondProduct);
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		actualSum.add(TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b))));
		actualSum.add(ThrownType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(b)))));
		final MapType actualFirstMap = MapType.create(dummyToken, TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(a))), TypeProxy.create(dummyToken, ByNameState.create(UnqualifiedName.create(integer))));
		actualSum.add(actualFirstMap);
		
		final ThrownType thrownType = ThrownType.create(DummyToken.getInstance(), actualSum, DummyToken.getInstance());
		try {
			thrownType.standardize();
			assertFalse(true);
		} catch (final ASTException e) {
			assertTrue(true);
			assertEquals("A list can not be thrown.", e.getMessage());
		}
	}
	
	/**
	 * Checks if two list have the same size and have equal elements on the same positions.
	 * 
	 * @param expected
	 *            list of expected types
	 * @param actual
	 *            list of actual types
	 */
	private void assertEqualsOnlists(final List<Type> expected, final List<Type> actual) {
		// The sizes are checked first, so the loop's get calls never run past the end of actual.
		assertEquals(expected.size(), actual.size());
		for(int i=0; i<expected.size(); i++) {
			final Type currentExpected = expected.get(i);
			final Type currentActual = actual.get(i);
			// Uses equals at each position, so the same elements in a different order fail the
			// check.
			assertEquals(currentExpected, currentActual);
		}
	}
}
