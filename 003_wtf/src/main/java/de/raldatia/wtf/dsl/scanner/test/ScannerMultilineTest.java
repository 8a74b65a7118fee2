/*
 * Checks the line, column and offset that the model DSL scanner records in each token's Position
 * when text contains line feeds, CRLF pairs and tabs. Each test scans a string through scanOutput
 * and then pulls tokens in order with next, comparing each with an expected token. The traced
 * values show that Position.create takes a name, the 1-based line, the 1-based column and the
 * 0-based character offset.
 */
package de.raldatia.wtf.dsl.scanner.test;

import de.raldatia.wtf.common.stream.SimpleScannerInput;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.WhitespaceToken;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.modelScanner.ModelDslScanner;

import org.junit.Assert;
import org.junit.Test;

public class ScannerMultilineTest {

	@Test
	public void lineIsCountedUp() {
		String text = "Zeile1" + '\n' + "Zeile2" + '\n' + "Zeile3";

		// A tab width of 2 only matters in the tab test, because this input contains no tabs.
		VerboseTokenStream output = scanOutput(text, 2);

		Assert.assertEquals(IdentifierToken.create("Zeile1", Position.create("", 1, 1, 0)), output.next());
		Assert.assertEquals(WhitespaceToken.create("\n", Position.create("", 1, 7, 6)), output.next());
		Assert.assertEquals(IdentifierToken.create("Zeile2", Position.create("", 2, 1, 7)), output.next());
		Assert.assertEquals(WhitespaceToken.create("\n", Position.create("", 2, 7, 13)), output.next());
		Assert.assertEquals(IdentifierToken.create("Zeile3", Position.create("", 3, 1, 14)), output.next());
		// The EndToken sits one column past the last character, and its offset equals the text
		// length, 20.
		Assert.assertEquals(EndToken.create(Position.create("", 3, 7, 20)), output.next());
	}

	@Test
	public void lineIsCountedUpWithCarriageReturn() {
		String text = "Zeile1" + "\r\n" + "Zeile2" + "\r\n" + "Zeile3";

		VerboseTokenStream output = scanOutput(text, 2);

		Assert.assertEquals(IdentifierToken.create("Zeile1", Position.create("", 1, 1, 0)), output.next());
		// A \r\n pair is one WhitespaceToken and one line break, so the line goes up by one and
		// the column restarts at 1. The offset still advances by 2, so Zeile2 starts at offset 8,
		// not 7.
		Assert.assertEquals(WhitespaceToken.create("\r\n", Position.create("", 1, 7, 6)), output.next());
		Assert.assertEquals(IdentifierToken.create("Zeile2", Position.create("", 2, 1, 8)), output.next());
		Assert.assertEquals(WhitespaceToken.create("\r\n", Position.create("", 2, 7, 14)), output.next());
		Assert.assertEquals(IdentifierToken.create("Zeile3", Position.create("", 3, 1, 16)), output.next());
		Assert.assertEquals(EndToken.create(Position.create("", 3, 7, 22)), output.next());
	}

	@Test
	public void tabulatorCalculationWorks() {
		String text = "ab" + '\t' + "cd" + '\n' + "a" + '\t' + "bcd" + '\n' + '\t' + "abcd" + '\n' + "abcd" + '\t' + "ef";

		VerboseTokenStream output = scanOutput(text, 2);

		Assert.assertEquals(IdentifierToken.create("ab", Position.create("", 1, 1, 0)), output.next());
		Assert.assertEquals(WhitespaceToken.create("\t", Position.create("", 1, 3, 2)), output.next());
		// With tab width 2 the tab stops lie at columns 1, 3, 5, 7 and so on, so the tab at column
		// 3 moves cd to column 5. The offset only grows by one, from 2 to 3.
		Assert.assertEquals(IdentifierToken.create("cd", Position.create("", 1, 5, 3)), output.next());
		Assert.assertEquals(WhitespaceToken.create("\n", Position.create("", 1, 7, 5)), output.next());
		Assert.assertEquals(IdentifierToken.create("a", Position.create("", 2, 1, 6)), output.next());
		Assert.assertEquals(WhitespaceToken.create("\t", Position.create("", 2, 2, 7)), output.next());
		Assert.assertEquals(IdentifierToken.create("bcd", Position.create("", 2, 3, 8)), output.next());
		// Adjacent whitespace is merged into one token, and the tab at column 1 after the break
		// pushes abcd to column 3.
		Assert.assertEquals(WhitespaceToken.create("\n\t", Position.create("", 2, 6, 11)), output.next());
		Assert.assertEquals(IdentifierToken.create("abcd", Position.create("", 3, 3, 13)), output.next());
		Assert.assertEquals(WhitespaceToken.create("\n", Position.create("", 3, 7, 17)), output.next());
		Assert.assertEquals(IdentifierToken.create("abcd", Position.create("", 4, 1, 18)), output.next());
		// The tab at column 5 jumps to column 7; the end then lands at column 9, offset 25, the
		// text length.
		Assert.assertEquals(WhitespaceToken.create("\t", Position.create("", 4, 5, 22)), output.next());
		Assert.assertEquals(IdentifierToken.create("ef", Position.create("", 4, 7, 23)), output.next());
		Assert.assertEquals(EndToken.create(Position.create("", 4, 9, 25)), output.next());
	}

	/**
	 * Builds a fresh input, wrapped output and scanner on each call, so tests share no state; the
	 * returned output is fully scanned and ready to be read with next.
	 */
	private VerboseTokenStream scanOutput(String s, int tabWidth) {
		SimpleScannerInput input = new SimpleScannerInput(s);
		VerboseTokenStream output = new VerboseTokenStream(SimpleTokenStream.create());

		Scanner scanner = ModelDslScanner.create(tabWidth);
		scanner.scan(input, output);
		return output;
	}

}
