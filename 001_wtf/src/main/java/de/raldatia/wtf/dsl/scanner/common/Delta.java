package de.raldatia.wtf.dsl.scanner.common;

import de.raldatia.wtf.common.token.Position;

/**
 * A transition rule that applies only when both the current state and the next character match.
 * The first applicable delta in the scanner's list wins.
 */
public abstract class Delta {

  private final StateMatcher fromStateMatcher;
  private final InputMatcher inputMatcher;

  protected Delta(final StateMatcher fromStateMatcher, final InputMatcher inputMatcher) {
    this.fromStateMatcher = fromStateMatcher;
    this.inputMatcher = inputMatcher;
  }

  private StateMatcher getFromStateMatcher() {
    return this.fromStateMatcher;
  }

  private InputMatcher getInputMatcher() {
    return this.inputMatcher;
  }

  /**
   * Check's of this delta is applicable to the given state using the given input
   * char.
   *
   * @param state
   * @param c
   * @return
   */
  public boolean match(final ScannerState state, final Character c) {
    if (getFromStateMatcher().match(state) && getInputMatcher().match(c)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The returned state processes the triggering character.
   */
  public abstract ScannerState getNextScannerState(final Position position, final ScannerState currentState);
}
