/*
 * Reports abstract operations declared in a class that is not abstract, and exposes the problem to
 * the editor as a marker. The first and last tokens of the offending construct give the start and
 * end positions. The description is the exception message, and the marker kind is always the
 * abstract-operations marker.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals that abstract operations are uncorrect, because only abstract classes are allowed to have abstract operations
 *
 */
public final class AbstractOperationsException extends TaskException implements EditorMarkable{

	/**
	 * Both tokens are stored as given and first read in the position getters, so a null token only
	 * fails when the editor queries the marker.
	 */
	private final Token firstToken;
	private final Token lastToken;
	
	private static final long serialVersionUID = -1464057706584735506L;
	
	/**
	 * Creates an AbstractOperationsException
	 */
	private AbstractOperationsException(final Token firstToken, final Token lastToken) {
		super("Only abstract classes are allowed to have abstract operations.");
		this.firstToken = firstToken;
		this.lastToken = lastToken;
	}
	
	public static AbstractOperationsException create(final Token firstToken , final Token lastToken) {
		return new AbstractOperationsException(firstToken, lastToken);
	}

	public Position getStartPosition() {
		return this.firstToken.getPosition();
	}
	
	public String getDescription() {
		return this.getMessage();
	}
	
	/**
	 * Returns where the last token begins, not where it ends, so the marked span stops at the
	 * start of that token.
	 */
	public Position getEndPos() {
		return this.lastToken.getPosition();
	}
	
	public EditorMarker getMarker() {
		return EditorMarker.ABSTRACT_OPERATIONS_MARKER;
	}
}
