/*
 * Scanner for the model DSL: it builds one ordered delta table that the inherited scan loop walks
 * for each character. Input predicates sort a character as identifier start or part, whitespace,
 * symbol, invalid or '#', and state predicates ask a state its kind through a ScannerStateVisitor.
 * Creating deltas switch to a fresh state of another kind, loop deltas keep the current one, and
 * two '#' rules open and close comments. Scanning starts in a SymbolState, and a character no
 * delta accepts starts an InvalidState.
 */
package de.raldatia.wtf.dsl.scanner.modelScanner;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.dsl.scanner.common.CreatingDelta;
import de.raldatia.wtf.dsl.scanner.common.Delta;
import de.raldatia.wtf.dsl.scanner.common.InputMatcher;
import de.raldatia.wtf.dsl.scanner.common.LoopDelta;
import de.raldatia.wtf.dsl.scanner.common.Scanner;
import de.raldatia.wtf.dsl.scanner.common.ScannerState;
import de.raldatia.wtf.dsl.scanner.common.StateCreater;
import de.raldatia.wtf.dsl.scanner.common.StateMatcher;
import de.raldatia.wtf.dsl.scanner.modelScanner.state.CommentState;
import de.raldatia.wtf.dsl.scanner.modelScanner.state.InvalidState;
import de.raldatia.wtf.dsl.scanner.modelScanner.state.KeywordIdentifierState;
import de.raldatia.wtf.dsl.scanner.modelScanner.state.ScannerStateVisitor;
import de.raldatia.wtf.dsl.scanner.modelScanner.state.SymbolState;
import de.raldatia.wtf.dsl.scanner.modelScanner.state.WhitespaceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so instances come only from the create factories, each
 * building its own delta table.
 */
public final class ModelDslScanner extends Scanner {

  /**
   * With 2, a tab at column 1 or 2 moves the position to column 3.
   */
  private static final int DEFAULT_TAB_WIDTH = 2;

  /**
   * Scanner.step takes the first delta whose state and input both match, so reordering entries
   * changes which token a character joins.
   */
  private final List<Delta> deltas = new ArrayList<>();

  /**
   * Scanner takes the column modulo this width, so a width of 0 makes the first tab throw
   * ArithmeticException.
   */
  public static ModelDslScanner create(final int tabulatorWidth) {
    return new ModelDslScanner(tabulatorWidth);
  }

  public static ModelDslScanner create() {
    return new ModelDslScanner(DEFAULT_TAB_WIDTH);
  }

  private ModelDslScanner(final int tabulatorWidth) {
    super(tabulatorWidth);
    // Without this the list stays empty and every character would go to the default InvalidState.
    initDelta();
  }

  @Override
  protected List<Delta> getDeltas() {
    return this.deltas;
  }

  @Override
  protected ScannerState getStartState() {
    // Same position scan builds for the first character. A leading symbol that is no letter,
    // underscore or whitespace stays here through the symbol loop; a leading letter opens a
    // KeywordIdentifierState, since the symbol-creating rule skips SymbolState.
    return SymbolState.create(Position.create("", 1, 1, 0));
  }

  @Override
  protected ScannerState getDefaultState(final Position position) {
    // Scanner.step has already finished the old state; the InvalidState begins at the rejected
    // character.
    return InvalidState.create(position);
  }

  /**
   * Appends ten deltas: three creating rules, four loops and three comment rules.
   */
  private void initDelta() {

    // Creaters let a CreatingDelta build the new state at the position of the character that
    // triggered it.
    final StateCreater commentCreater = new StateCreater() {

      @Override
      public ScannerState create(final Position position) {
        return CommentState.create(position);
      }
    };

    final StateCreater whitespaceCreater = new StateCreater() {

      @Override
      public ScannerState create(final Position position) {
        return WhitespaceState.create(position);
      }
    };

    final StateCreater keyIdentCreater = new StateCreater() {

      @Override
      public ScannerState create(final Position position) {
        return KeywordIdentifierState.create(position);
      }
    };

    final StateCreater symbolCreater = new StateCreater() {

      @Override
      public ScannerState create(final Position position) {
        return SymbolState.create(position);
      }
    };

    // Any Unicode letter or underscore; no other delta creates a KeywordIdentifierState, so a
    // digit never opens one.
    final InputMatcher keyIdentPrefixMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        if (!Character.isLetter(c) && c != '_') {
          return false;
        } else {
          return true;
        }
      }
    };

    // Also admits digits, but is tried only after the three creating deltas, so it sees just what
    // they left.
    final InputMatcher keyIdentMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        if (!Character.isLetterOrDigit(c) && c != '_') {
          return false;
        } else {
          return true;
        }
      }
    };

    // Character.isWhitespace includes tab, line feed and carriage return, so line breaks count as
    // whitespace here.
    final InputMatcher whitespaceMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        return Character.isWhitespace(c);
      }
    };

    final InputMatcher invalidMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        return InvalidState.isInValid(c);
      }
    };

    // The same predicate both opens a SymbolState and continues one.
    final InputMatcher symbolMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        return SymbolState.isSymbol(c);
      }
    };

    // Tried after all creating and loop rules, so a '#' opens a comment only if none of them took
    // it.
    final InputMatcher commentBeginMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        if (c == '#') {
          return true;
        }
        return false;
      }
    };

    // Complement of the closing test: in a CommentState every character matches one of the two
    // comment rules, so a comment never reaches the default InvalidState.
    final InputMatcher commentMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        if (c != '#') {
          return true;
        }
        return false;
      }
    };

    // Same test as the opening rule; the state matchers decide which applies, since only a
    // CommentState reaches this one.
    final InputMatcher commentEndMatcher = new InputMatcher() {

      @Override
      public boolean match(final Character c) {
        if (c == '#') {
          return true;
        }
        return false;
      }
    };

    // Each state matcher passes a fresh visitor to accept and returns what the handler for the
    // state's kind yields, acting as a set of kinds; here all but CommentState.
    final StateMatcher exceptCommentState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return true;
          }

          @Override
          public boolean handleSymbolState() {
            return true;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return true;
          }

          @Override
          public boolean handleInvalidState() {
            return true;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    // Leaving out SymbolState sends a run of symbols to the symbol loop instead of a fresh state;
    // leaving out CommentState keeps comment content inside the comment.
    final StateMatcher exceptCommentAndSymbolState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return true;
          }

          @Override
          public boolean handleSymbolState() {
            return false;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return true;
          }

          @Override
          public boolean handleInvalidState() {
            return true;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    // Same scheme: a letter inside an identifier is never handed to keyIdentCreater.
    final StateMatcher exceptCommentAndKeyIdentState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return true;
          }

          @Override
          public boolean handleSymbolState() {
            return true;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return false;
          }

          @Override
          public boolean handleInvalidState() {
            return true;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    // Same scheme: whitespace inside a WhitespaceState is never handed to whitespaceCreater.
    final StateMatcher exceptCommentAndWhitespaceState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return false;
          }

          @Override
          public boolean handleSymbolState() {
            return true;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return true;
          }

          @Override
          public boolean handleInvalidState() {
            return true;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    final StateMatcher whitespaceState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return true;
          }

          @Override
          public boolean handleSymbolState() {
            return false;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return false;
          }

          @Override
          public boolean handleInvalidState() {
            return false;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    // Guards the loop that keeps an InvalidState going while InvalidState.isInValid holds.
    final StateMatcher invalidState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return false;
          }

          @Override
          public boolean handleSymbolState() {
            return false;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return false;
          }

          @Override
          public boolean handleInvalidState() {
            return true;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    final StateMatcher keyIdentState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return false;
          }

          @Override
          public boolean handleSymbolState() {
            return false;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return true;
          }

          @Override
          public boolean handleInvalidState() {
            return false;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    // CommentState only: it guards the last two rules, the only ones a comment can reach.
    final StateMatcher commentState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return false;
          }

          @Override
          public boolean handleSymbolState() {
            return false;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return false;
          }

          @Override
          public boolean handleInvalidState() {
            return false;
          }

          @Override
          public boolean handleCommentState() {
            return true;
          }
        });
      }
    };

    final StateMatcher symbolState = new StateMatcher() {

      @Override
      public boolean match(final ScannerState state) {
        return state.accept(new ScannerStateVisitor() {

          @Override
          public boolean handleWhitespaceState() {
            return false;
          }

          @Override
          public boolean handleSymbolState() {
            return true;
          }

          @Override
          public boolean handleKeywordIdentifierState() {
            return false;
          }

          @Override
          public boolean handleInvalidState() {
            return false;
          }

          @Override
          public boolean handleCommentState() {
            return false;
          }
        });
      }
    };

    /*
     * Wechsel in einen anderen State (nicht aus einem Comment heraus)
     */
    getDeltas().add(CreatingDelta.create(exceptCommentAndSymbolState, symbolMatcher, symbolCreater));
    // Tried after the symbol rule, so outside a SymbolState a character that is both a symbol and
    // a letter or underscore opens a SymbolState.
    getDeltas().add(CreatingDelta.create(exceptCommentAndKeyIdentState, keyIdentPrefixMatcher, keyIdentCreater));
    getDeltas().add(CreatingDelta.create(exceptCommentAndWhitespaceState, whitespaceMatcher, whitespaceCreater));

    /*
     * Normale Loops in ihrem States
     */
    getDeltas().add(LoopDelta.create(invalidState, invalidMatcher));
    // Loops return the same instance, so Scanner.step finishes nothing and the running state
    // processes the character.
    getDeltas().add(LoopDelta.create(whitespaceState, whitespaceMatcher));
    // So 'x1' stays one KeywordIdentifierState when isSymbol('1') is false, since the symbol rule
    // is tried first.
    getDeltas().add(LoopDelta.create(keyIdentState, keyIdentMatcher));
    getDeltas().add(LoopDelta.create(symbolState, symbolMatcher));

    /*
     * Comment
     */
    getDeltas().add(CreatingDelta.create(exceptCommentState, commentBeginMatcher, commentCreater));
    // The closing '#' yields a new SymbolState, and scan passes that '#' to the new state's
    // process, not the comment's.
    getDeltas().add(CreatingDelta.create(commentState, commentEndMatcher, symbolCreater));
    // A line feed stays in the comment too; an unclosed comment runs to end of input, where scan
    // finishes it.
    getDeltas().add(LoopDelta.create(commentState, commentMatcher));
  }
}
