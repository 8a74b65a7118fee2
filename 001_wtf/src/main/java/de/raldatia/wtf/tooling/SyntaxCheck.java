/*
 * Lazily creates one shared syntax checker; getInstance is synchronized so concurrent first calls
 * get the same instance.
 */
package de.raldatia.wtf.tooling;

public final class SyntaxCheck extends SyntaxCheckAbstract{
	
	private static SyntaxCheck instance;
	public static synchronized SyntaxCheck getInstance(){
		if(instance == null) {
			instance = new SyntaxCheck();
		}
		return instance;
	}

	private SyntaxCheck() {
	}
	
}
