package de.raldatia.wtf.dsl.scanner.common;

import de.raldatia.wtf.common.token.Position;

/**
 * Delta that moves into a freshly created state. Scanner.step finishes the current state whenever
 * the returned state differs from it.
 */
public class CreatingDelta extends Delta {

  private final StateCreater nextStateCreater;

  public CreatingDelta(final StateMatcher fromStateMatcher,
      final InputMatcher inputMatcher,
      final StateCreater nextStateCreater) {
    super(fromStateMatcher, inputMatcher);
    this.nextStateCreater = nextStateCreater;
  }

  public StateCreater getNextStateCreater() {
    return this.nextStateCreater;
  }

  @Override
  public ScannerState getNextScannerState(final Position position,
      final ScannerState currentState) {
    // The current state is ignored. The new state gets the position of the character that
    // triggered the transition.
    return getNextStateCreater().create(position);
  }

  /**
   * Erzeugt ein Delta, das von der gegeben State kommen muss, das lesen des
   * Elements inputmatcher funktionieren muss und bei Eintritt ein neuer
   * ScannerState erzeuge
   *
   * @param fromStateMatcher
   * @param inputMatcher
   * @param nextStateCreater
   *
   * @return
   */
  public static CreatingDelta create(final StateMatcher fromStateMatcher,
      final InputMatcher inputMatcher,
      final StateCreater nextStateCreater) {
    return new CreatingDelta(fromStateMatcher, inputMatcher, nextStateCreater);
  }
}
