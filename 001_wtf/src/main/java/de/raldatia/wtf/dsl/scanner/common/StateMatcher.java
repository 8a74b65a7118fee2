package de.raldatia.wtf.dsl.scanner.common;

/**
 * Tests the current state. ModelDslScanner implements it via ScannerStateVisitor.
 */
public interface StateMatcher {

  /**
   * Checks if the given state can handled by this matcher.
   *
   * @param state
   * @return
   */
  public boolean match(ScannerState state);
}
