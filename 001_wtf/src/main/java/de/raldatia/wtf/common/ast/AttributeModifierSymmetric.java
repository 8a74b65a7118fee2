package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.AttributModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturnException;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

/**
 * {@link DomainObject}:
 * <p>
 * Attribute modifier for symmetric attributes. It carries the identifier token
 * given with the modifier.
 */
public final class AttributeModifierSymmetric extends AttributeModifier {

  private static final long serialVersionUID = -5971453819738161098L;

  /** Constant to be used for calculating the hash-code of this object */
	private static final int HASHCODE_CONSTANT = 2932098;

  /** identifier token given with this modifier */
  private final IdentifierToken identifierToken;

  /**
   * Returns identifierToken
   *
   * @return identifierToken
   */
  public IdentifierToken getIdentifierToken() {
    // The identifier token is carried here but takes no part in equals or hashCode.
    return this.identifierToken;
  }


	/**
   * Creates an instance of AttributeModifierSymmetric
	 * @param firstToken first token of the syntax object
	 * @param identifierToken identifier token given with the modifier
	 * @param lastToken last token of the syntax object
	 */
	private AttributeModifierSymmetric(final Token firstToken, final IdentifierToken identifierToken, final Token lastToken) {
		super(firstToken, lastToken);
    this.identifierToken = identifierToken;
	}

	/**
   * Static factory method to create an AttributeModifierSymmetric object
	 * @param firstToken first token of the syntax object
	 * @param identifierToken identifier token given with the modifier
	 * @param lastToken last token of the syntax object
   * @return the created AttributeModifierSymmetric object
	 */
  public static AttributeModifierSymmetric create(final Token firstToken, final IdentifierToken identifierToken, final Token lastToken) {
    // Unlike the other modifiers, this class has only a three-token factory; it has no
    // single-token form.
    return new AttributeModifierSymmetric(firstToken, identifierToken, lastToken);
	}


	@Override
	public boolean accept(final AttributModifierVisitor visitor) {
    return visitor.handle(this);
	}

  @Override
  public <X> X accept(final AttributeModifierVisitorReturn<X> visitor) {
    return visitor.handle(this);
  }

  @Override
  public <X, Y extends Exception> X accept(final AttributeModifierVisitorReturnException<X, Y> visitor) throws Y {
    return visitor.handle(this);
  }

  /**
   * Any two symmetric modifiers are equal, even with different identifier tokens, so an
   * attribute's equality cannot tell them apart.
   */
  @Override
  public boolean equals(final Object other) {
    if (other instanceof AttributeModifierSymmetric) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * toString is not overridden in this class, so Attribute.toString prints the inherited form for
   * this modifier.
   */
  @Override
  public int hashCode() {
    return HASHCODE_CONSTANT;
	}

}
