/*
 * Represents the abstract modifier on an operation. Every instance equals every other regardless
 * of tokens, and the fixed hash constant keeps hashCode consistent with that. As a result, sets
 * and containment checks such as those in Operation.equals treat all abstract modifiers as one.
 * Both accept forms dispatch to the visitor's handler for this modifier.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.OperationModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.OperationModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

public final class OperationModifierAbstract extends OperationModifier {

  private static final long serialVersionUID = 6172586972454009907L;
  /**
   * A single constant suits this class because all instances are equal.
   */
  private static final int HASHCODE_CONSTANT = 248932489;

  private OperationModifierAbstract(Token firstToken, Token lastToken) {
    super(firstToken, lastToken);
  }

  public static OperationModifierAbstract create(Token firstToken, Token lastToken) {
    return new OperationModifierAbstract(firstToken, lastToken);
  }

  /**
   * Leaves the last token null.
   */
  public static OperationModifierAbstract create(Token firstToken) {
    return new OperationModifierAbstract(firstToken, null);
  }

  @Override
  public String toString() {
    // Yields the keyword text that Operation.toString appends after the signature.
    return "abstract";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof OperationModifierAbstract;
  }

  @Override
  public int hashCode() {
    return HASHCODE_CONSTANT;
  }

  @Override
  public boolean accept(OperationModifierVisitor v) {
    return v.handle(this);
  }

  @Override
  public <X> X accept(OperationModifierVisitorReturn<X> v) {
    return v.handle(this);
  }
}
