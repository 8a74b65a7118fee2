package de.raldatia.wtf.dsl.scanner.common;

/**
 * Tests one character. Scanner passes every character read, line feeds included.
 */
public interface InputMatcher {

  /**
   * Checks if the given case can be handled by this Matcher.
   *
   * @param c
   * @return
   */
  public boolean match(Character c);
}
