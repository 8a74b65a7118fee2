/*
 * Reports an attribute that lacks its symmetric counterpart, and exposes it as an editor marker
 * spanning the attribute's first token to its last token. The caller supplies the whole message,
 * and the marker is always the missing-symmetric-part marker. Unlike most of its sibling
 * exceptions, the class is not final.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;

/**
 * Signals a missing symmetric part for an attribute
 *
 */
public class SymmetricCheckException extends TaskException implements EditorMarkable {
	
	private static final long serialVersionUID = -1608006835364421974L;
	
	/**
	 * Positions are read from the attribute on each call, so the attribute must stay non-null
	 * until the marker is shown.
	 */
	private final Attribute attribute;
	
	private SymmetricCheckException(final String message, final Attribute attribute) {
		// The message is used verbatim, with no prefix added, so the caller must include all
		// context.
		super(message);
		this.attribute = attribute;
	}
	
	public static SymmetricCheckException create(final String message, final Attribute attribute) {
		return new SymmetricCheckException(message, attribute);
	}
	
	@Override
	public EditorMarker getMarker() {
		return EditorMarker.MISSING_SYMMETRIC_PART_MARKER;
	}
	
	@Override
	public String getDescription() {
		return this.getMessage();
	}
	
	@Override
	public Position getStartPosition() {
		return this.attribute.getFirstToken().getPosition();
	}
	
	@Override
	public Position getEndPos() {
		// Returns where the attribute's last token begins, not where it ends.
		return this.attribute.getLastToken().getPosition();
	}
}
