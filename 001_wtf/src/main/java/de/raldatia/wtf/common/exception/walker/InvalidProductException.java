/*
 * Reports a product section in which two product elements share a name, and exposes it as an
 * editor marker. The duplicate element name is appended to a fixed explanation. The span runs from
 * the first token to the last token, and the marker is always the invalid-product marker.
 */
package de.raldatia.wtf.common.exception.walker;

import de.raldatia.wtf.common.exception.editor.EditorMarkable;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

/**
 * Signals the occurance of a productSection with doubleNames of productElements
 */
public final class InvalidProductException extends TaskException implements EditorMarkable {

	private final Token firstToken;
	private final Token lastToken;

	private static final long serialVersionUID = -1525101684836730523L;

	/**
	 * Creates an InvalidProductException
	 * @param name: ProductElementName of a productSection with doubleNames of productElements
	 */
	private InvalidProductException(final String name, final Token firstToken, Token lastToken) {
		// The name is the repeated product element name, not the product's own name, and it is
		// appended as is, so a null name shows as the text null.
		super("The names of the productElements must be pairwise distinct in every product. Duplicate ProductElementName: " + name);
		this.firstToken = firstToken;
		this.lastToken = lastToken;
	}
	
	public static InvalidProductException create(final String name, final Token firstToken, Token lastToken) {
		return new InvalidProductException(name, firstToken, lastToken);
	}

	public Position getStartPosition() {
		return this.firstToken.getPosition();
	}
	
	public String getDescription() {
		return this.getMessage();
	}
	
	public Position getEndPos() {
		// Returns the start of the last token, not its end.
		return this.lastToken.getPosition();
	}
	
	public EditorMarker getMarker() {
		return EditorMarker.INVALID_PRODUCT_MARKER;
	}
}
