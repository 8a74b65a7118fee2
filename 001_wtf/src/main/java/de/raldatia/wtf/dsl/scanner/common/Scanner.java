package de.raldatia.wtf.dsl.scanner.common;

import de.raldatia.wtf.common.stream.ScannerInputStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.Position;

import java.util.Iterator;
import java.util.List;

public abstract class Scanner {

  private final int tabulatorWidth;

  /**
   * tabulatorWidth must be positive. It puts tab stops at columns 1, 1+w, 1+2w and so on.
   */
  protected Scanner(final int tabulatorWidth) {
    this.tabulatorWidth = tabulatorWidth;
  }

  /**
   * You must define the set of Deltas from outside the
   * Start- and the Defaultstate
   *
   * @return
   */
  protected abstract List<Delta> getDeltas();

  /**
   * Method returns the ScannerState, this build's your
   * elements of the Language
   *
   * @return
   */
  protected abstract ScannerState getStartState();

  /**
   * Returns a ScannerState that are applied, if no Delta is matching
   *
   * @return
   */
  protected abstract ScannerState getDefaultState(Position position);

  private static final char LINE_FEED = '\n';
  private static final char TAB = '\t';

  /**
   * Das ist der Final Scan-Algo. Ein Stateful-Scanner.
   *
   * @param inputStream
   * @param outputStream
   */
  public void scan(final ScannerInputStream inputStream,
      final TokenStream outputStream) {
    // Lines and columns count from 1, the file offset from 0.
    ScannerState state = getStartState();
    int lineNumber = 1;
    int positionInFile = 0;
    int positionInLine = 1;
    while (inputStream.hasNext()) {
      final char current = inputStream.next();

      /*
       * Position
       */
      final Position position = Position.create("", lineNumber, positionInLine, positionInFile);

      /*
       * Process next step
       */
      state = step(state, current, position, outputStream);
      // The character goes to the state returned by step, so a character that triggers a
      // transition becomes the first one of the new state.
      state.process(current, outputStream, position);

      /*
       * Position anpassen.
       */
      if (current == TAB) {
        /*
         * Ein Tab springt zur naechsten Tab-Stelle (Vielfache der TabWidth,
         * Spalten beginnen bei 1).
         */
        final int spacesToInsert = tabulatorWidth - (positionInLine - 1) % tabulatorWidth;
        // With width 4, a tab at column 3 adds 4 - 2 % 4 = 2 and moves to column 5, and one at
        // column 5 moves to 9. A width of 0 throws ArithmeticException on the first tab.
        positionInLine = positionInLine + spacesToInsert;
      } else {
        positionInLine++;
      }

      positionInFile++;

      // A line feed already advanced the column above. Resetting it here makes the next character
      // column 1 of the following line.
      if (current == LINE_FEED) {
        lineNumber++;
        positionInLine = 1;
      }
    }

    // The last open state is finished only here. On empty input the start state is finished and
    // the end token sits at line 1, column 1, offset 0.
    state.finish(outputStream);

    outputStream.add(EndToken.create(Position.create("", lineNumber, positionInLine, positionInFile)));
  }

  /**
   * Versucht die naechste Deltaregel auf das Zeichen anzuwenden. Erst bei
   * erfolgreichem anwenden wird der nextState genutzt
   *
   * @param currentState
   * @param c
   * @param position
   * @return
   */
  private ScannerState step(final ScannerState currentState, final Character c,
      final Position position, final TokenStream outputStream) {
    // List order is significant because the first matching delta decides.
    for (final Delta d : getDeltas()) {
      if (d.match(currentState, c)) {
        ScannerState nextState = d.getNextScannerState(position, currentState);

        if (!nextState.equals(currentState)) {
          // I know exactly, that there is a state change
          currentState.finish(outputStream);
        }

        return nextState;
      }
    }
    // No delta matched, so the current state is closed and the default state takes the character.
    currentState.finish(outputStream);
    return getDefaultState(position);
  }
}
