/*
 * Builds a model from a textual group definition and registers the type, operation/attribute and
 * inheritance transformers on one shared task executor and generator model. It starts all tasks
 * once and then inspects the Java classes the generator model recorded for each model class. Each
 * later transformer takes the earlier one as an argument, so they must be built in this order, and
 * only constructors run before startAllKnownTasks. The second test calls a single transformer's
 * doWork directly, with no executor run, and checks that it returns a failure result.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.tooling.SyntaxCheck;

import java.util.Iterator;

import org.junit.Test;

/**
 * Runs the type, operation/attribute and inheritance transformers on a checked model and looks at
 * the generator model they build.
 */
public class TypeTransformerTest {

	private static final String MODEL = "G:group=[A:class={();name:String;};B:class={();count:Integer;};"
			+ "C:class=A+B+{()=A()+B();items:A*;index:[String->B];};D:class={();f:[[(x:Integer)->{E}!]];g:[[()->{D,E!}]];};E:exception={();};];";

	/**
	 * C inherits from two classes, so A, B and C become interfaces with $Impl classes, while D stays
	 * a class; lists and maps become the runtime's collections, a sum of one type and a thrown
	 * exception becomes that type with a throws clause.
	 */
	@Test
	public void testGeneratorModelOfClassesListMapAndMultipleInheritance() throws Exception {
		final Model model = SyntaxCheck.getInstance().getModelFromString(MODEL);
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		final GeneratorModel generatorModel = GeneratorModel.create();
		// All three transformers share the same model, executor and generator model, so what one
		// writes into the generator model is what the next one reads.
		final TypeTransformer typeTransformer = new TypeTransformer(model, taskmanager, generatorModel);
		final OperationAttributeTransformer operationAttributeTransformer = OperationAttributeTransformer.create(model, taskmanager,
				generatorModel, typeTransformer);
		// The instance is not kept, and the test relies on its construction alone having put its
		// work on the executor.
		new InheritanceTransformer(model, taskmanager, generatorModel, operationAttributeTransformer);
		taskmanager.startAllKnownTasks();
		int count = 0;
		// Results are available only after shutdown, and an exceptional result rethrows its own
		// error so the test fails with the transformer's exception rather than a wrong count.
		for (final TaskResult result : taskmanager.getResultsAndShutdown()) {
			if (result instanceof ExceptionalTaskResult) {
				throw ((ExceptionalTaskResult) result).getError();
			}
			count++;
		}
		// One result for each of the three transformers.
		assertEquals(3, count);

		// Elements come back in declaration order A, B, C, D, so each next() pairs with the cast
		// on its line.
		final Iterator<GroupElement> classes = model.getGroups().iterator().next().getGroupElements().iterator();
		// A and B also become interfaces because C inherits from both of them.
		final GenInterfaceWithClassImplClass a = (GenInterfaceWithClassImplClass) generatorModel.getJavaClassForWTFClass((ClassType) classes.next());
		final GenInterfaceWithClassImplClass b = (GenInterfaceWithClassImplClass) generatorModel.getJavaClassForWTFClass((ClassType) classes.next());
		final GenInterfaceWithClassImplClass c = (GenInterfaceWithClassImplClass) generatorModel.getJavaClassForWTFClass((ClassType) classes.next());
		final GenUserClass d = (GenUserClass) generatorModel.getJavaClassForWTFClass((ClassType) classes.next());

		assertEquals("generated.model.G.C", c.getFullyQualifiedTypeName());
		// The implementing class sits in an inner package named after the interface, carries the
		// $Impl suffix and implements that interface.
		assertEquals("generated.model.G.C_InnerPackage.C$Impl", c.getImplementor().getFullyQualifiedTypeName());
		assertTrue(c.getImplementor().getImplement().contains(c));
		assertTrue(c.getImplement().contains(a) && c.getImplement().contains(b));
		// A's interface, with no parent class in the model, implements the runtime's Anything
		// interface.
		assertTrue(a.getImplement().contains(GenExternalInterfaceClass.getInstance("de.raldatia.wtf.context.model.Anything")));

		// The attributes are read from the implementing class rather than the interface, items
		// first and then index.
		final Iterator<GenJavaAttribute> attributes = c.getImplementor().getAttributes().iterator();
		assertEquals("de.raldatia.wtf.context.model.collections.MutableList<generated.model.G.A>",
				attributes.next().getTyp().getFullyQualifiedTypeNameWithGenericArguments());
		// The String key type maps to the runtime's Str, and B stays the generated interface.
		assertEquals("de.raldatia.wtf.context.model.collections.MutableMap<de.raldatia.wtf.context.model.Str,generated.model.G.B>",
				attributes.next().getTyp().getFullyQualifiedTypeNameWithGenericArguments());

		assertEquals("generated.model.G.D", d.getFullyQualifiedTypeName());
		// D has no model parent, so it extends the shared any-type instance.
		assertSame(GenAnyType.getInstance(), d.getExtend());
		// The first operation of D is taken to be f, and after the run its state must already be
		// fully parsed for this cast to hold.
		final GenFullParsedOperationState f = (GenFullParsedOperationState) d.getOperations().iterator().next().getState();
		assertEquals("void", f.getReturntyp().getFullyQualifiedName());
		assertEquals("generated.model.G.E", f.getExceptions().iterator().next().getFullyQualifiedTypeName());
	}

	/**
	 * A symmetric attribute whose class has no generated class to take its setter fails the task.
	 */
	@Test
	public void testSymmetricAttributeWithoutImplementingClassFails() throws Exception {
		// A and B each hold a symmetric attribute pointing at the other.
		final Model model = SyntaxCheck.getInstance().getModelFromString("G:group=[A:class={();b:B symmetric(a);};B:class={();a:A symmetric(b);};];");
		// The generator model is freshly created and no type transformer ran, so no generated
		// class exists to take the setter and the result is exceptional.
		assertTrue(new InnerClassCreatorForSymmetricAttributesTransformer(model, TaskExecutorFixed.create(), GeneratorModel.create())
				.doWork() instanceof ExceptionalTaskResult);
	}

}
