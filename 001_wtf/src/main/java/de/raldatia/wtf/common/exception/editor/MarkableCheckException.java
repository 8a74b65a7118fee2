/*
 * A check failure tied to a source range, so it can be shown in place. It copies the inner
 * exception's message when it is created, and it uses that text both as its description and as its
 * own message. The marker sets which category of editor mark it gets.
 */
package de.raldatia.wtf.common.exception.editor;

import de.raldatia.wtf.common.token.Position;

public class MarkableCheckException extends CheckException implements EditorMarkable {
    private static final long serialVersionUID = -1240762509579304749L;

    private final String description;
    private final Position startPos;
    private final Position endPos;
    private final EditorMarker marker;

    public MarkableCheckException(final Position startPos, final Position endPos, final Exception inner,
            final EditorMarker marker) {
        super(inner);
        this.startPos = startPos;
        this.endPos = endPos;
        // The inner exception must not be null, because its message is read here.
        this.description = inner.getMessage();
        this.marker = marker;
    }

    @Override
    public Position getStartPosition() {
        return this.startPos;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void accept(final CheckExceptionVisitor v) {
        v.handle(this);
    }

    @Override
    public Position getEndPos() {
        return this.endPos;
    }

    /**
     * Overridden because the Throwable cause constructor sets the message to the cause's toString,
     * which puts the class name in front; this returns only the inner message.
     */
    @Override
    public String getMessage() {
        return this.description;
    }

    @Override
    public EditorMarker getMarker() {
        return this.marker;
    }
}
