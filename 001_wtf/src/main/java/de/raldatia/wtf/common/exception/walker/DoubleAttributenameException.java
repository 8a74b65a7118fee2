/*
 * Reports an attribute whose name is already used, and exposes it as an editor marker. The marker
 * spans the attribute from its first token to its last token.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;

/**
 * Signals a double occurence of an attributename
 */
public final class DoubleAttributenameException extends TaskException implements EditorMarkable{

	private static final long serialVersionUID = -6608366879366425685L;
	
	/**
	 * Holds the whole attribute rather than copied positions, so the marker span follows the
	 * attribute's tokens each time it is queried.
	 */
	private final Attribute attribute;

	private DoubleAttributenameException(final Attribute attribute) {
		// The name is read during creation, so a null attribute fails here instead of later in the
		// editor.
		super("Duplicate Attributename: " + attribute.getName());
		this.attribute = attribute;
	}

	public static DoubleAttributenameException create(final Attribute attribute) {
		return new DoubleAttributenameException(attribute);
	}

	public Position getStartPosition() {
		return this.attribute.getFirstToken().getPosition();
	}
	
	public String getDescription() {
		return this.getMessage();
	}
	
	public Position getEndPos() {
		// Returns the start of the attribute's last token, not its end.
		return this.attribute.getLastToken().getPosition();
	}
	
	public EditorMarker getMarker() {
		return EditorMarker.DOUBLE_ATTRIBUTENAME_MARKER;
	}
}
