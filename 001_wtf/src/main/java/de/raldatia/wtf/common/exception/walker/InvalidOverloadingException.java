/*
 * Reports an operation that shares both its name and its parameter types with another operation,
 * and exposes it as an editor marker. The span runs from the first token to the last token, and
 * the message is fixed, so the operation itself is not named in it. The marker is always the
 * invalid-overloading marker.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals the attempt to overload an operation, but the overloaded operation does not differ in the parametertypestructure
 *
 */
public final class InvalidOverloadingException extends TaskException implements EditorMarkable{

	/**
	 * The tokens bound the offending operation. They are stored as given and first dereferenced by
	 * the position getters.
	 */
	private final Token firstToken;
	private final Token lastToken;
	private static final long serialVersionUID = -2291147100055105854L;

	private InvalidOverloadingException(final Token firstToken, final Token lastToken){
		super("Invalid Overloading! Another operation has the same name and parametertypes!");
		this.firstToken = firstToken;
		this.lastToken = lastToken;
	}
	
	public static InvalidOverloadingException create(final Token firstToken, final Token lastToken) {
		return new InvalidOverloadingException(firstToken, lastToken);
	}

	public Position getStartPosition() {
		return this.firstToken.getPosition();
	}
	
	public String getDescription() {
		return this.getMessage();
	}
	
	public Position getEndPos() {
		// Returns the last token's start position, so the marked range ends at the beginning of
		// that token.
		return this.lastToken.getPosition();
	}
	
	public EditorMarker getMarker() {
		return EditorMarker.INVALID_OVERLOADING_MARKER;
	}
}
