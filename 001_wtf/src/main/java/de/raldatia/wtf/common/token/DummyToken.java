/*
 * A lazily created, shared EndToken at a placeholder position: empty path and -1 for line, column
 * and position value. Unlike EndToken, it compares equal to any DummyToken whatever its position.
 */
package de.raldatia.wtf.common.token;

public final class DummyToken extends EndToken {
	
	private static final long serialVersionUID = 5345040412518771533L;
	
	private static final int HASHCODE_CONSTANT = 3243242;
	
	private static DummyToken dummyToken;
	
	private DummyToken() {
		super(getDummyPosition());
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DummyToken getInstance() {
		if (DummyToken.dummyToken == null) {
			DummyToken.dummyToken = new DummyToken();
		}
		return DummyToken.dummyToken;
	}
	
	public static Position getDummyPosition() {
		return Position.create("", -1, -1, -1);
	}
	
	/**
	 * Replaces EndToken's position-based equality: any two DummyTokens are equal, and the constant
	 * hash keeps hashCode consistent with that.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o instanceof DummyToken) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}
	
}
