/*
 * Reads sample model files from a test directory and runs them through the model DSL scanner into
 * a SimpleTokenStream wrapped by VerboseTokenStream, then either asserts the first emitted token
 * or prints the whole token stream back as text.
 */
package de.raldatia.wtf.dsl.scanner.test;

import de.raldatia.wtf.common.stream.ScannerInputStream;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.CommentTextToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;
import de.raldatia.wtf.testutil.TestUtil;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

public class ScannerFileTest {

	private static final String PATH_TO_TEST_FILE_DIR = "src/test/java/de/raldatia/wtf/dsl/scanner/test/files/";
	private static final String MODEL_SUFFIX = "model";

	@Test
	public void modelFileMultiLine() throws IOException {
		// The path is built from the directory prefix, a base name and MODEL_SUFFIX, for example
		// files/MultiLineComment.model.
		ScannerInputStream input = TestUtil.readFileToScannerStream(PATH_TO_TEST_FILE_DIR + "MultiLineComment." + MODEL_SUFFIX);
		TokenStream output = new VerboseTokenStream(SimpleTokenStream.create());

		de.raldatia.wtf.dsl.scanner.common.Scanner scanner = ModelDslScanner.create();
		scanner.scan(input, output);

		Assert.assertEquals(CommentTextToken.create("#A\r\nB#", Position.create("", 1, 1, 0)), output.next());
	}

	public void modelFilePerson() throws IOException {
		ScannerInputStream input = TestUtil.readFileToScannerStream(PATH_TO_TEST_FILE_DIR + "Person." + MODEL_SUFFIX);
		VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());

		Scanner scanner = ModelDslScanner.create();

		scanner.scan(input, output);

		// Nothing is asserted; printStreamContent drains the stream and prints each token's string
		// representation in order.
		output.printStreamContent();
	}
}
