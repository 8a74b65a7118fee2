package de.raldatia.wtf.testutil;

import de.raldatia.wtf.common.stream.ScannerInputStream;
import de.raldatia.wtf.common.stream.SimpleScannerInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Helpers shared by the tests that read model files.
 */
public final class TestUtil {

	/**
	 * Not instantiable; only static helpers.
	 */
	private TestUtil() {
	}

	/**
	 * Reads a file as UTF-8 into a scanner input. The bytes are taken as they are, so CRLF line
	 * ends stay in the input.
	 * 
	 * @param path path of the file, relative to the working directory
	 * @return the file's content as scanner input
	 */
	public static ScannerInputStream readFileToScannerStream(final String path) throws IOException {
		// The whole file is held in memory. Malformed UTF-8 bytes become U+FFFD instead of failing
		// the read.
		return new SimpleScannerInput(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}
}
