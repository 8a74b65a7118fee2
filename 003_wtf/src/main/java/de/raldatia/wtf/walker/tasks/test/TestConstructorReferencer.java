/*
 * Tests constructor references in the model DSL. Each case scans and parses a group where B
 * extends A and B's no-argument constructor calls A with one argument type. It then hands the
 * Model to ConstructorReferencerTestReturnValue and asserts how many results it collected as ok
 * and as failed. A matching argument type gives two ok results; a mismatched one gives one of
 * each.
 */
package de.raldatia.wtf.walker.tasks.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.core.integration.testutil.AssertOperations;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.parser.Parser;
import de.raldatia.wtf.walker.tasks.util.ConstructorReferencerTestReturnValue;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestConstructorReferencer {
	private AssertOperations assertOperations;

	@Before
	public void setUp() {
		this.assertOperations = new AssertOperations();
	}

	@Test
	public void testSuperConstructorWorking() throws Exception {
		final Scanner scanner = ModelDslScanner.create();
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={(x:Integer);};B:class=A+{()=A(Integer);};];");
		final TokenStream output = FilteredTokenStream.create();
		scanner.scan(input, output);

		final Parser parser = Parser.create(output);

		final Model result = parser.parse();

		final ConstructorReferencerTestReturnValue v = new ConstructorReferencerTestReturnValue(
				result);

		Assert.assertEquals(0, v.getFailResult().size());
		Assert.assertEquals(2, v.getOkResult().size());
	}

	@Test
	public void testSuperConstructorFailing() throws Exception {
		final Scanner scanner = ModelDslScanner.create();
		final SimpleScannerInput input = new SimpleScannerInput(
				"Group:group=[A:class={(x:Integer);};B:class=A+{()=A(String);};];");
		final TokenStream output = FilteredTokenStream.create();
		scanner.scan(input, output);

		final Parser parser = Parser.create(output);

		final Model result = parser.parse();

		final ConstructorReferencerTestReturnValue v = new ConstructorReferencerTestReturnValue(
				result);

		// The mismatch turns exactly one of the two results into a failure.
		Assert.assertEquals(1, v.getFailResult().size());
		Assert.assertEquals(1, v.getOkResult().size());
	}
}
