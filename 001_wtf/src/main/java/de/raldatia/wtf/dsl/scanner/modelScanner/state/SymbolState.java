/*
 * Collects a run of symbol characters and, on finish, splits it back into individual symbol
 * tokens. Each token is positioned by offsetting the first character's column and character
 * position by its index in the run. The two-character combinations "[[", "]]" and "->" are matched
 * greedily from left to right into single tokens. isSymbol decides which characters belong here,
 * and InvalidState's check uses the same set.
 */
package de.raldatia.wtf.dsl.scanner.modelScanner.state;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.symbols.ArrowToken;
import de.raldatia.wtf.common.token.symbols.AsteriskToken;
import de.raldatia.wtf.common.token.symbols.BracketCloseToken;
import de.raldatia.wtf.common.token.symbols.BracketOpenToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CommaToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.DoubleSquareBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.ExclamationToken;
import de.raldatia.wtf.common.token.symbols.GreaterSymbolToken;
import de.raldatia.wtf.common.token.symbols.HyphenToken;
import de.raldatia.wtf.common.token.symbols.PipeToken;
import de.raldatia.wtf.common.token.symbols.PlusSymbolToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;

/**
 * Unlike the other states it is not final and its constructor is protected, so it can be
 * subclassed.
 */
public class SymbolState extends MultiCharState {

    protected SymbolState(final String currentInput, final Position firstPosition) {
        super(currentInput, firstPosition);
    }

    public static SymbolState create(final Position firstPosition) {
        return new SymbolState("", firstPosition);
    }

    @Override
    public void finish(final TokenStream outputStream) {
        //It is possible that more than one symbol where inputted to we have to check this in a while loop
        final int inputLength = this.getCurrentInput().length();
        // A mutable copy consumed from the front; inputLength minus the remaining length is the
        // index of the character about to be read.
        final StringBuilder symbols = new StringBuilder(this.getCurrentInput());
        while (symbols.length() > 0) {
            // Example: for the run "=;" starting at column 5, '=' is read with two chars left
            // (offset 0, column 5), then ';' with one left (offset 1, column 6).
            final Position position = this.calculateNewPosition(this.getFirstPosition(), inputLength - symbols.length());
            final String sign = Character.toString(symbols.charAt(0)); // take the next Symbol from the input
            symbols.deleteCharAt(0); // and remove it from the input in order to continue with the next symbol if there are any
            // Every character isSymbol accepts has a branch below; any other character is consumed
            // without producing a token.
            if (sign.equals("=")) {
                outputStream.add(EqualToken.create(position));
            } else if (sign.equals("}")) {
                outputStream.add(CurlyBracketCloseToken.create(position));
            } else if (sign.equals("{")) {
                outputStream.add(CurlyBracketOpenToken.create(position));
            } else if (sign.equals("*")) {
                outputStream.add(AsteriskToken.create(position));
            } else if (sign.equals(";")) {
                outputStream.add(SemicolonToken.create(position));
            } else if (sign.equals(">")) {
                outputStream.add(GreaterSymbolToken.create(position));
            } else if (sign.equals("+")) {
                outputStream.add(PlusSymbolToken.create(position));
            } else if (sign.equals(":")) {
                outputStream.add(ColonToken.create(position));
            } else if (sign.equals("|")) {
                outputStream.add(PipeToken.create(position));
            } else if (sign.equals("(")) {
                outputStream.add(BracketOpenToken.create(position));
            } else if (sign.equals(")")) {
                outputStream.add(BracketCloseToken.create(position));
            } else if (sign.equals(",")) {
                outputStream.add(CommaToken.create(position));
            } else if (sign.equals("!")) {
                outputStream.add(ExclamationToken.create(position));
            } else if (sign.equals("[")) {
                // Greedy pairing: "[[[" gives a double open token and then a single open, because
                // the first two characters are consumed together.
                if (symbols.length() > 0
                        && Character.toString(symbols.charAt(0)).equals("[")) { //check if its a multi
                    // symbol token
                    outputStream.add(DoubleSquareBracketOpenToken.create(position));
                    // Removes the second '[' so the next iteration does not emit it again; the
                    // double token takes the first bracket's position.
                    symbols.deleteCharAt(0);
                } else {
                    outputStream.add(SquareBracketOpenToken.create(position));
                }
            } else if (sign.equals("]")) {
                // Same pairing for ']': "]]" becomes one double close token.
                if (symbols.length() > 0
                        && Character.toString(symbols.charAt(0)).equals("]")) { //check if its a multi
                    // symbol token
                    outputStream.add(DoubleSquareBracketCloseToken.create(position));
                    symbols.deleteCharAt(0);
                } else {
                    outputStream.add(SquareBracketCloseToken.create(position));
                }
            } else if (sign.equals("-")) {
                // A '-' followed by '>' forms an arrow at the hyphen's position; "->>" gives an
                // arrow and then a greater-than token at offset 2.
                if (symbols.length() > 0
                        && Character.toString(symbols.charAt(0)).equals(">")) { //check if its a multi symbol token
                    outputStream.add(ArrowToken.create(position));
                    symbols.deleteCharAt(0);
                } else {
                    outputStream.add(HyphenToken.create(position));
                }
            }
        }
    }

    /**
     * Shifts column and absolute character position by the same count, keeping the line number and
     * file path unchanged.
     */
    private Position calculateNewPosition(final Position oldPosition, final int count) {
        final int lineNumber = oldPosition.getLineNumber();
        final int columnNumber = oldPosition.getColumnNumber() + count;
        final int charPosition = oldPosition.getPosition() + count;
        final String filePath = oldPosition.getFilePath();
        return Position.create(filePath, lineNumber, columnNumber, charPosition);
    }


    /**
     * Single-character test that excludes '#'. '-' and '>' are each symbols on their own, which
     * lets finish pair them into an arrow.
     */
    public static boolean isSymbol(final char input) {
        final String inputValue = String.valueOf(input);
        if (inputValue.equals("=") || inputValue.equals("}") || inputValue.equals("{")
                || inputValue.equals("*") || inputValue.equals(";")
                || inputValue.equals("]") || inputValue.equals("[")
                || inputValue.equals(">") || inputValue.equals("+")
                || inputValue.equals(":") || inputValue.equals("-")
                || inputValue.equals("|") || inputValue.equals("(") || inputValue.equals(")")
                || inputValue.equals(",") || inputValue.equals("!")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean accept(final ScannerStateVisitor visitor) {
        return visitor.handleSymbolState();
    }



}
