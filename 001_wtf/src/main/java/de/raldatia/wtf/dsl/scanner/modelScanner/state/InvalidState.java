package de.raldatia.wtf.dsl.scanner.modelScanner.state;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.InvalidToken;
import de.raldatia.wtf.common.token.Position;

/**
 * The InvalidState represents the state where the inputted char maybe is a invalid one. In this case it could be a character which has no "sense"
 * e.g quotationmarks
 *
*/
public final class InvalidState extends MultiCharState {

    private InvalidState(final String currentInput, final Position firstPosition) {
        super(currentInput, firstPosition);
    }

    public static InvalidState create(final Position position) {
        return new InvalidState("", position);
    }

    @Override
    public void finish(final TokenStream outputStream) {
        // Empty input produces no token, so finishing a state that never received a character
        // leaves the stream unchanged.
        if (!this.getCurrentInput().isEmpty()) {
            outputStream.add(InvalidToken.create(this.getCurrentInput(), this.getFirstPosition()));
        }
    }


    /**
     * A character is invalid only if no other state could take it: it is not a symbol, not a word
     * character, not whitespace and not the comment opener.
     */
    public static boolean isInValid(final char input) {
        if (!SymbolState.isSymbol(input) && !KeywordIdentifierState.isAllowedCharacter(input)
                && !Character.isWhitespace(input) && input != CommentState.COMMENT_OPEN) {
            return true;
        }
        return false;
    }

    @Override
    public boolean accept(final ScannerStateVisitor visitor) {
        return visitor.handleInvalidState();
    }


}
