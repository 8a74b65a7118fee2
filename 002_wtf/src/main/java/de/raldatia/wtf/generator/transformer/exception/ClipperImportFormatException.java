/*
 * Checked exception whose message is the caller's detail text behind a fixed "Format Error: "
 * prefix, so a detail of "x" gives "Format Error: x".
 */
package de.raldatia.wtf.generator.transformer.exception;

public class ClipperImportFormatException extends Exception {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	public ClipperImportFormatException(String exception){
		super("Format Error: " + exception);
	}

}
