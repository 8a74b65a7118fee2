/*
 * Collects consecutive whitespace characters and, on finish, emits one whitespace token holding
 * the exact collected text at the first character's position. Nothing is emitted when nothing was
 * collected.
 */
package de.raldatia.wtf.dsl.scanner.modelScanner.state;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.WhitespaceToken;

public final class WhitespaceState extends MultiCharState {

    private WhitespaceState(final String currentInput, final Position firstPosition) {
        super(currentInput, firstPosition);
    }

    public static WhitespaceState create(final Position firstPosition) {
        return new WhitespaceState("", firstPosition);
    }

    @Override
    public void finish(final TokenStream outputStream) {
        // Keeps a state that was created but never fed from producing an empty token.
        if (!this.getCurrentInput().isEmpty()) {
            outputStream.add(WhitespaceToken.create(this.getCurrentInput(), this.getFirstPosition()));
        }
    }


    @Override
    public boolean accept(final ScannerStateVisitor visitor) {
        return visitor.handleWhitespaceState();
    }

}
