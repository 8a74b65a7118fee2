/*
 * Each state's accept method calls the one handler named for it and returns its boolean.
 */
package de.raldatia.wtf.dsl.scanner.modelScanner.state;

public interface ScannerStateVisitor {

    boolean handleCommentState();

    boolean handleInvalidState();

    boolean handleKeywordIdentifierState();

    boolean handleSymbolState();

    boolean handleWhitespaceState();

}
