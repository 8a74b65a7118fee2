/*
 * Collects the characters of a comment and, on finish, emits one comment text token at the
 * position where the state began. The closing '#' is appended to the collected text. Unlike the
 * whitespace and invalid states, it emits a token even when nothing was collected.
 */
package de.raldatia.wtf.dsl.scanner.modelScanner.state;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.CommentTextToken;
import de.raldatia.wtf.common.token.Position;

/**
 * The CommentState represents the state where a comment is scanned. (Everything between to #'s)
 *
 */
public final class CommentState extends MultiCharState {

    private static final String INITIAL_COMMENT = "";

    public static final char COMMENT_OPEN = '#';
    public static final char COMMENT_CLOSE = '#';

    private CommentState(final String currentComment, final Position firstPosition) {
        super(currentComment, firstPosition);
    }

    @Override
    public void finish(final TokenStream outputStream) {
        // Empty input still yields a token whose text is just "#".
        outputStream.add(CommentTextToken.create(this.getCurrentInput().concat(Character.toString(COMMENT_CLOSE)),
                this.getFirstPosition()));
    }

    public static CommentState create(final Position firstPosition) {
        return new CommentState(INITIAL_COMMENT, firstPosition);
    }

    @Override
    public boolean accept(final ScannerStateVisitor visitor) {
        return visitor.handleCommentState();
    }



}
