/*
 * Unit tests that build AST type objects directly, without parsing, and check their modifier flags
 * and their toString text. The class tests create a RegularClassType from empty Vector collections
 * and then add a modifier to the collection they passed in. They expect isAbstract, isService,
 * isTransient and isVisitable to reflect that later addition. The toString tests build base, list,
 * map, product, sum and class types and compare against exact strings, spacing and newlines
 * included.
 */
package de.raldatia.wtf.common.ast.type.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.ast.AttributeModifierPrior;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.BaseType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ClassModifier;
import de.raldatia.wtf.common.ast.type.ClassModifierAbstract;
import de.raldatia.wtf.common.ast.type.ClassModifierService;
import de.raldatia.wtf.common.ast.type.ClassModifierTransient;
import de.raldatia.wtf.common.ast.type.ClassModifierVisitable;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.RegularClassType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.PriorToken;
import de.raldatia.wtf.common.token.keywords.ServiceToken;
import de.raldatia.wtf.common.token.keywords.TransientToken;
import de.raldatia.wtf.common.token.keywords.VisitableToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class TypeTest {

	@Test
	public void testClassAbstract() {
		// Every class test repeats this setup: a name token wrapped in an UnqualifiedName, then
		// six empty Vectors handed to RegularClassType.create together with the same token.
		IdentifierToken className = IdentifierToken.create("className", Position.createDummyPosition());
		Name name = UnqualifiedName.create(className);
		Collection<ClassModifier> modifiers = new Vector<ClassModifier>();
		Collection<Attribute> attributes = new Vector<Attribute>();
		List<Type> superTypes = new Vector<Type>();
		Collection<Operation> operations = new Vector<Operation>();
		Collection<Constructor> superConstructors = new Vector<Constructor>();
		Collection<ClassType> subTypes = new Vector<ClassType>();
		// The token className is passed twice: inside name and again as the next-to-last argument.
		ClassType clazz = RegularClassType.create(name, modifiers, attributes, superTypes, operations, superConstructors, className, subTypes);
		AbstractToken abstractToken = AbstractToken.create(Position.createDummyPosition());
		// The modifier goes into the collection after create, so the assertions below pass only if
		// the class reads this same collection when its flags are queried.
		modifiers.add(ClassModifierAbstract.create(abstractToken));
		// With exactly one modifier present, only isAbstract may be true and the other three flags
		// must be false.
		assertTrue(clazz.isAbstract());
		assertFalse(clazz.isService());
		assertFalse(clazz.isTransient());
		assertFalse(clazz.isVisitable());
		// clazz is declared as ClassType, so this checks that the factory returned the concrete
		// RegularClassType.
		assertTrue(clazz instanceof RegularClassType);
	}

	@Test
	public void testClassService() {
		IdentifierToken className = IdentifierToken.create("className", Position.createDummyPosition());
		Name name = UnqualifiedName.create(className);
		Collection<ClassModifier> modifiers = new Vector<ClassModifier>();
		Collection<Attribute> attributes = new Vector<Attribute>();
		List<Type> superTypes = new Vector<Type>();
		Collection<Operation> operations = new Vector<Operation>();
		Collection<Constructor> superConstructors = new Vector<Constructor>();
		Collection<ClassType> subTypes = new Vector<ClassType>();
		ClassType clazz = RegularClassType.create(name, modifiers, attributes, superTypes, operations, superConstructors, className, subTypes);
		ServiceToken serviceToken = ServiceToken.create(Position.createDummyPosition());
		// Same setup as testClassAbstract with the service modifier instead, so only isService
		// must be true.
		modifiers.add(ClassModifierService.create(serviceToken));
		assertFalse(clazz.isAbstract());
		assertTrue(clazz.isService());
		assertFalse(clazz.isTransient());
		assertFalse(clazz.isVisitable());
		assertTrue(clazz instanceof RegularClassType);
	}

	@Test
	public void testClassTransient() {
		IdentifierToken className = IdentifierToken.create("className", Position.createDummyPosition());
		Name name = UnqualifiedName.create(className);
		Collection<ClassModifier> modifiers = new Vector<ClassModifier>();
		Collection<Attribute> attributes = new Vector<Attribute>();
		List<Type> superTypes = new Vector<Type>();
		Collection<Operation> operations = new Vector<Operation>();
		Collection<Constructor> superConstructors = new Vector<Constructor>();
		Collection<ClassType> subTypes = new Vector<ClassType>();
		ClassType clazz = RegularClassType.create(name, modifiers, attributes, superTypes, operations, superConstructors, className, subTypes);
		TransientToken transientToken = TransientToken.create(Position.createDummyPosition());
		// Same setup with the transient modifier, so only isTransient must be true.
		modifiers.add(ClassModifierTransient.create(transientToken));
		assertFalse(clazz.isAbstract());
		assertFalse(clazz.isService());
		assertTrue(clazz.isTransient());
		assertFalse(clazz.isVisitable());
		assertTrue(clazz instanceof RegularClassType);
	}
	
	@Test
	public void testClassVisitable() {
		IdentifierToken className = IdentifierToken.create("className", Position.createDummyPosition());
		Name name = UnqualifiedName.create(className);
		Collection<ClassModifier> modifiers = new Vector<ClassModifier>();
		Collection<Attribute> attributes = new Vector<Attribute>();
		List<Type> superTypes = new Vector<Type>();
		Collection<Operation> operations = new Vector<Operation>();
		Collection<Constructor> superConstructors = new Vector<Constructor>();
		Collection<ClassType> subTypes = new Vector<ClassType>();
		ClassType clazz = RegularClassType.create(name, modifiers, attributes, superTypes, operations, superConstructors, className, subTypes);
		VisitableToken visitableToken = VisitableToken.create(Position.createDummyPosition());
		// Same setup with the visitable modifier, so only isVisitable must be true.
		modifiers.add(ClassModifierVisitable.create(visitableToken));
		assertFalse(clazz.isAbstract());
		assertFalse(clazz.isService());
		assertFalse(clazz.isTransient());
		assertTrue(clazz.isVisitable());
		assertTrue(clazz instanceof RegularClassType);
	}

	@Test
	public void testClassWithoutModifiers() {
		IdentifierToken className = IdentifierToken.create("className", Position.createDummyPosition());
		Name name = UnqualifiedName.create(className);
		Collection<ClassModifier> modifiers = new Vector<ClassModifier>();
		Collection<Attribute> attributes = new Vector<Attribute>();
		List<Type> superTypes = new Vector<Type>();
		Collection<Operation> operations = new Vector<Operation>();
		Collection<Constructor> superConstructors = new Vector<Constructor>();
		Collection<ClassType> subTypes = new Vector<ClassType>();
		// No modifier is ever added, so every flag checked below must be false; isVisitable is not
		// asserted in this test.
		ClassType clazz = RegularClassType.create(name, modifiers, attributes, superTypes, operations, superConstructors, className, subTypes);
		assertFalse(clazz.isAbstract());
		assertFalse(clazz.isService());
		assertFalse(clazz.isTransient());
		assertTrue(clazz instanceof RegularClassType);
	}
	
	@Test
	public void testClassTypeToString() {
		IdentifierToken classNameToken = IdentifierToken.create("className", Position.createDummyPosition());
		Name className = UnqualifiedName.create(classNameToken);
		Collection<ClassModifier> classModifiers = new Vector<ClassModifier>();
		Collection<Attribute> attributes = new Vector<Attribute>();
		List<Type> superTypes = new Vector<Type>();
		Collection<Operation> operations = new Vector<Operation>();
		Collection<Constructor> superConstructors = new Vector<Constructor>();
		Collection<ClassType> subTypes = new Vector<ClassType>();
		// The supertype, attribute and operation are all added to their collections after create,
		// and the rendered text below is expected to include each of them.
		ClassType clazz = RegularClassType.create(className, classModifiers, attributes, superTypes, operations, superConstructors, classNameToken, subTypes);
		AbstractToken abstractToken = AbstractToken.create(Position.createDummyPosition());
		classModifiers.add(ClassModifierAbstract.create(abstractToken));
		
		IdentifierToken typeNameToken = IdentifierToken.create("String", Position.createDummyPosition());
		Name typeName = UnqualifiedName.create(typeNameToken);
		// The same token serves as both of the later arguments of BaseType.create, and the type
		// renders as its name, String.
		BaseType bt = BaseType.create(typeName, typeNameToken, typeNameToken);
		
		Collection<AttributeModifier> attributeModifiers = new Vector<AttributeModifier>();
		PriorToken priorToken = PriorToken.create(Position.createDummyPosition());
		// The prior modifier is printed after the attribute's type, which gives the segment
		// "Attribute:String prior;" in the expected text.
		attributeModifiers.add(AttributeModifierPrior.create(priorToken));
		IdentifierToken attributeToken = IdentifierToken.create("Attribute", Position.createDummyPosition());
		Attribute attribute = Attribute.create("Attribute", bt, attributeModifiers, attributeToken);
		attributes.add(attribute);
		
		IdentifierToken superClassNameToken = IdentifierToken.create("superClass", Position.createDummyPosition());
		Name superClassName = UnqualifiedName.create(superClassNameToken);
		// The supertype is a TypeProxy that carries only the name superClass through ByNameState,
		// with no class declared behind it, and it renders as that bare name.
		ByNameState state = ByNameState.create(superClassName);
		superTypes.add(TypeProxy.create(superClassNameToken, state));
		
		ProductType pT = ProductType.create(BracketOpenToken.create(Position.createDummyPosition()));
		SumType sT = SumType.create(CurlyBracketOpenToken.create(Position.createDummyPosition()));
		IdentifierToken operationToken = IdentifierToken.create("Operation", Position.createDummyPosition());
		// The operation gets no parameters (an empty Vector), the product type pT, the sum type sT
		// and clazz itself. Its expected segment "[[()->{}]]" contains no class name, so rendering
		// the operation must not print the class that contains it.
		Operation operation = Operation.create("Operation", new Vector<>(), pT, clazz, sT, operationToken);
		operations.add(operation);
		
		// Layout of the expected text: the name and ":class=", then the supertype name followed by
		// " + { ". Each attribute and operation follows on its own line, led by a newline and
		// ending in "; ". A final newline then leads to "}" and the class modifier abstract before
		// the closing semicolon.
		assertEquals("className:class=superClass + { \nAttribute:String prior; \nOperation:[[()->{}]]; \n} abstract;", clazz.toString());
	}

	@Test
	public void testListTypeToString() {
		IdentifierToken string = IdentifierToken.create("String", Position.createDummyPosition());
		Name typeName = UnqualifiedName.create(string);
		BaseType stringType = BaseType.create(typeName, string, string);
		// A list renders as its element type followed by *, so a String element gives "String*".
		ListType listType = ListType.create(string, stringType);
		assertEquals("String*", listType.toString());
	}
	
	@Test
	public void testListTypeMapTypeToString() {
		IdentifierToken string = IdentifierToken.create("String", Position.createDummyPosition());
		IdentifierToken integer = IdentifierToken.create("Integer", Position.createDummyPosition());
		Name typeName = UnqualifiedName.create(string);
		BaseType stringType = BaseType.create(typeName, string, string);
		Name typeNameInteger = UnqualifiedName.create(integer);
		BaseType integerType = BaseType.create(typeNameInteger, integer, integer);
		SquareBracketOpenToken sbo = SquareBracketOpenToken.create(Position.createDummyPosition());
		MapType mapType = MapType.create(sbo, stringType, integerType);

		// Here the list's element is a map, which renders as "[String->Integer]", and the list
		// appends *; the same bracket token is passed to both factories.
		ListType listType = ListType.create(sbo, mapType);
		assertEquals("[String->Integer]*", listType.toString());
	}

	@Test
	public void testMapTypeToString() {
		IdentifierToken string = IdentifierToken.create("String", Position.createDummyPosition());
		IdentifierToken integer = IdentifierToken.create("Integer", Position.createDummyPosition());
		Name typeNameString = UnqualifiedName.create(string);
		Name typeNameInteger = UnqualifiedName.create(integer);
		BaseType stringType = BaseType.create(typeNameString, string, string);
		BaseType integerType = BaseType.create(typeNameInteger, integer, integer);

		SquareBracketOpenToken sbo = SquareBracketOpenToken.create(Position.createDummyPosition());
		// A map renders as its key type and value type joined by -> inside square brackets.
		MapType mapType = MapType.create(sbo, stringType, integerType);
		assertEquals("[String->Integer]", mapType.toString());
	}

}
