/*
 * Scanner passes each character to process, calls finish on leaving the state or at input end, and
 * asks accept for the state's kind.
 */
package de.raldatia.wtf.dsl.scanner.common;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.dsl.scanner.modelScanner.state.ScannerStateVisitor;

public interface ScannerState {

  void process(final char input, TokenStream stream, Position position);

  void finish(TokenStream stream);

  boolean accept(ScannerStateVisitor visitor);
}
