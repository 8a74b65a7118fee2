package de.raldatia.wtf.dsl.scanner.common;

import de.raldatia.wtf.common.token.Position;

/**
 * Receives the position of the character that triggered the transition.
 */
public interface StateCreater {

  /**
   * This method creates a new state
   *
   * @return
   */
  public ScannerState create(Position position);
}
