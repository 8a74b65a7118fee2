/*
 * Base for scanner states that build up a string of input characters plus the position of the
 * first one. Subclasses turn the collected text into tokens in finish. process ignores its stream
 * and position arguments and only appends the character.
 */
package de.raldatia.wtf.dsl.scanner.modelScanner.state;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.dsl.scanner.common.ScannerState;

/**
 * This Class represents all ScannerStates which need more than one char do determine their result.
 *
*/
public abstract class MultiCharState implements ScannerState {

    private String currentInput;
    /**
     * Fixed at construction; later characters' positions are not stored, so subclasses derive them
     * from this one.
     */
    private final Position firstPosition;

    protected MultiCharState(final String currentInput, final Position firstPosition) {
        this.setCurrentInput(currentInput);
        this.firstPosition = firstPosition;
    }

    @Override
    public void process(final char input, final TokenStream outputStream, final Position position) {
        this.append(input);
    }


    protected void append(final char input) {
        this.setCurrentInput(new StringBuilder().append(this.getCurrentInput()).append(input).toString());
    }

    protected void setCurrentInput(final String newCurrentInput) {
        this.currentInput = newCurrentInput;
    }

    protected String getCurrentInput() {
        return this.currentInput;
    }


    public Position getFirstPosition() {
        return this.firstPosition;
    }


}
