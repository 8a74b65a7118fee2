/*
 * Reports a cycle in the class inheritance structure, and exposes it as an editor marker. The span
 * runs from the first token to the last token, the name that closes the cycle is part of the
 * message, and the marker is always the cyclic-inheritance marker.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals the attempt, to build a cycle in the inheritancestructur of all classes
 *
 */
public final class CyclicInheritanceException extends TaskException implements EditorMarkable{

	private final Token firstToken;
	private final Token lastToken;
	/**
	 * Uses the same serial number as BaseTypeInheritanceException.
	 */
	private static final long serialVersionUID = 3858521011605735153L;

	private CyclicInheritanceException(final Name name, final Token firstToken, final Token lastToken) {
		// The name's toString is appended after the colon, so the message names the type at which
		// the cycle was detected.
		super("Found cycle in the inheritancestructur, because of: " + name);
		this.firstToken = firstToken;
		this.lastToken = lastToken;
	}

	public static CyclicInheritanceException create(final Name name, final Token firstToken, final Token lastToken) {
		return new CyclicInheritanceException(name, firstToken, lastToken);
	}
	
	public Position getStartPosition() {
		return this.firstToken.getPosition();
	}
	
	public String getDescription() {
		return this.getMessage();
	}
	
	/**
	 * Gives the last token's start position, so the marked span ends where that token begins.
	 */
	public Position getEndPos() {
		return this.lastToken.getPosition();
	}
	
	public  EditorMarker getMarker() {
		return EditorMarker.CYCLIC_INHERITANCE_MARKER;
	}
}
