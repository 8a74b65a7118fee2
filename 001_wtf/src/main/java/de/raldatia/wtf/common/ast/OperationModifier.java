/*
 * Serves as the abstract base for operation modifiers in the AST, carrying their token span
 * through SyntaxObject. Subclasses implement both accept forms, passing themselves either to a
 * boolean visitor or to a visitor that returns any result type.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.OperationModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.OperationModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

public abstract class OperationModifier extends SyntaxObject {

  private static final long serialVersionUID = -4853317676624075910L;

  protected OperationModifier(Token firstToken, Token lastToken) {
    super(firstToken, lastToken);
  }

  public abstract boolean accept(OperationModifierVisitor v);
  
  public abstract <X> X accept(OperationModifierVisitorReturn<X> v);
}
