/*
 * Reports an attribute modifier that fails a validity check, and exposes it as an editor marker.
 * The caller supplies the reason, which is appended to a fixed prefix. The span runs from the
 * modifier's first token to its last token, and the marker is always the
 * invalid-attribute-modifier marker.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.AttributeModifier;
import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;

/**
 * Signals that an AttributeModifier is invalid
 *
 */
public final class InvalidAttributeModifierException extends TaskException implements EditorMarkable{

	private static final long serialVersionUID = -3428993073389520999L;
	
	/**
	 * Kept whole so the positions are read from the modifier's tokens only when the editor asks
	 * for them.
	 */
	private final AttributeModifier attributeModifier;

	private InvalidAttributeModifierException(final AttributeModifier attributeModifier, final String reason) {
		// The reason is free text from the caller, so the message wording depends entirely on the
		// check that raised it.
		super("Invalid attribute modifier: " + reason);
		this.attributeModifier = attributeModifier;
	}

	public static InvalidAttributeModifierException create(final AttributeModifier attributeModifier, final String reason) {
		return new InvalidAttributeModifierException(attributeModifier, reason);
	}
	
	public Position getStartPosition() {
		return this.attributeModifier.getFirstToken().getPosition();
	}
	
	public String getDescription() {
		return this.getMessage();
	}
	
	public Position getEndPos() {
		// Returns where the modifier's last token begins, not where it ends.
		return this.attributeModifier.getLastToken().getPosition();
	}
	
	public EditorMarker getMarker() {
		return EditorMarker.INVALID_ATTRIBUTE_MODIFIER_MARKER;
	}
}
