/*
 * Declares the serializable contract for reading and replacing a syntax node's first and last
 * tokens.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.token.Token;

import java.io.Serializable;

public interface SyntaxObjectInterface extends Serializable {

  public abstract Token getFirstToken();

  public abstract void setFirstToken(Token firstToken);

  public abstract Token getLastToken();

  public abstract void setLastToken(Token lastToken);
}
