/*
 * Base class for referencer errors that carry a source span derived from a single token. The start
 * is the token's own position, and the end is computed by shifting that position by the token's
 * length.
 */
package de.raldatia.wtf.common.exception.referencer;

import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public abstract class ReferencerException extends TaskException {

	private static final long serialVersionUID = 6930888853075370916L;
	
	private final Position posStart;
	private final Position posEnd;
	
	public ReferencerException(final Token token, final String message) {
		super(message);
		this.posStart = token.getPosition();
		// The end keeps the start's file and line and moves the offset by the token length. For
		// example, a token at offset 10 with length 4 gives 14, and both trailing arguments
		// receive that same value.
		this.posEnd = Position.create(this.posStart.getFilePath(), this.posStart.getLineNumber(), this.posStart.getPosition() + token.getLength(), this.posStart.getPosition() + token.getLength());
	}
	
	public Position getPosStart() {
		return this.posStart;
	}
	
	public Position getPosEnd() {
		return this.posEnd;
	}
}
