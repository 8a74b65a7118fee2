/*
 * Delta that keeps the scanner in the state it matched, so a character continuing the current
 * token changes no state.
 */
package de.raldatia.wtf.dsl.scanner.common;

import de.raldatia.wtf.common.token.Position;

public class LoopDelta extends Delta {

  public LoopDelta(final StateMatcher fromStateMatcher, final InputMatcher inputMatcher) {
    super(fromStateMatcher, inputMatcher);
  }

  /**
   * LoopDelta returns the same State as the input stat.
   */
  @Override
  public ScannerState getNextScannerState(final Position position, final ScannerState currentState) {
    // Being the same instance, Scanner.step sees no change and skips finish.
    return currentState;
  }

  public static LoopDelta create(final StateMatcher fromStateMatcher, final InputMatcher inputMatcher) {
    return new LoopDelta(fromStateMatcher, inputMatcher);
  }
}
