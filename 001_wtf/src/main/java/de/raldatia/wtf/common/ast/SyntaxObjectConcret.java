/*
 * Gives SyntaxObject a final concrete form with no added behaviour, which the name classes use as
 * a standalone holder for their token span.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.token.Token;

public final class SyntaxObjectConcret extends SyntaxObject {

  private static final long serialVersionUID = -5603492559790379324L;

  private SyntaxObjectConcret(Token firstToken, Token lastToken) {
    super(firstToken, lastToken);
  }

  public static SyntaxObjectConcret create(Token firstToken, Token lastToken) {
    return new SyntaxObjectConcret(firstToken, lastToken);
  }
}
