package de.raldatia.wtf.common.stream;

/**
 * Source of chars read one at a time; check hasNext() before every next().
 */
public interface ScannerInputStream {

	/**
	 * @return the next char in the stream, undefines if hasnext() is false
	 */
	public char next();
	/**
	 * @return true if there are more chars to read in the stream, false otherwise 
	 */
	public boolean hasNext();
}
