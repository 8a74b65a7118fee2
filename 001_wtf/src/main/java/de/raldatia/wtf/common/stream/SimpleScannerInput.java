/*
 * Copies the input string into a list of characters when built, then hands them out front to back
 * and removes each one as it is read.
 */
package de.raldatia.wtf.common.stream;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung fuer den Zugriff auf einen Eingabestring
 */

public class SimpleScannerInput implements ScannerInputStream {
	
	private final List<Character> data;

	public SimpleScannerInput(String input) {
		this.data = new ArrayList<Character>();
		for (int i=0; i<input.length(); i++) {
			this.data.add(input.charAt(i));
		}
	}

	@Override
	public char next() {
		char next = this.data.get(0).charValue();
		this.data.remove(0);
		return next;
	}

	@Override
	public boolean hasNext() {
		return !this.data.isEmpty();
	}
}
