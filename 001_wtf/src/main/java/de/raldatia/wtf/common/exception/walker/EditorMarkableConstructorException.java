/*
 * Shared base class for constructor-related errors that become editor markers. It stores the
 * syntax object at fault and derives the start and end from that object's first and last tokens.
 * The exception message serves as the description.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.SyntaxObject;
import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;

public abstract class EditorMarkableConstructorException extends TaskException implements EditorMarkable {
	/**
	 * Typed as SyntaxObject so that both constructors and constructor references can be passed.
	 * DuplicateConstructorException and both constructor-reference exceptions therefore all report
	 * the invalid-constructor marker.
	 */
	private final SyntaxObject constructor;
	
	protected EditorMarkableConstructorException(final SyntaxObject constructor, final String message) {
		super(message);
		this.constructor = constructor;
	}

	@Override
	public Position getStartPosition() {
		return this.constructor.getFirstToken().getPosition();
	}
	
	@Override
	public String getDescription() {
		return this.getMessage();
	}
	
	@Override
	public Position getEndPos() {
		// Returns the start of the object's last token, so the marked span stops where that token
		// begins.
		return this.constructor.getLastToken().getPosition();
	}
	
	@Override
	public EditorMarker getMarker() {
		return EditorMarker.INVALID_CONSTRUCTOR_MARKER;
	}
}
