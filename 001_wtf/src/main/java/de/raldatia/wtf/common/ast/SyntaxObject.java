/*
 * Stores the first and last token that mark a syntax node's extent in the source. Both tokens can
 * be replaced through setters after construction. Either may be null, as the shown factories pass
 * null when no last token is given.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.token.Token;

public abstract class SyntaxObject implements SyntaxObjectInterface {

  private static final long serialVersionUID = 7689824529366354331L;
  private Token firstToken;
  private Token lastToken;

  protected SyntaxObject(Token firstToken, Token lastToken) {
    setFirstToken(firstToken);
    setLastToken(lastToken);
  }

  @Override
  public Token getFirstToken() {
    return firstToken;
  }

  @Override
  public void setFirstToken(final Token firstToken) {
    this.firstToken = firstToken;
  }

  @Override
  public Token getLastToken() {
    return lastToken;
  }
  @Override
  public void setLastToken(final Token lastToken) {
    this.lastToken = lastToken;
  }
}
