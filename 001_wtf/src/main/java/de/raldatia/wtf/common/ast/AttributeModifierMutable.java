package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.AttributModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturnException;
import de.raldatia.wtf.common.token.Token;

/**
 * {@link DomainObject}:
 * <p>
 * AttributeModifierMutable describes if an Attribute is changeable.
 *
 *
 */
public final class AttributeModifierMutable extends AttributeModifier {

  private static final long serialVersionUID = 8739729865194347077L;

  /** Constant to be used for calculating the hash-code of this object. */
	private static final int HASHCODE_CONSTANT = 4747;

	/**
   * Creates an instance of AttributeModifierMutable
	 * @param firstToken first token of the syntax object
	 * @param lastToken last token of the syntax object
	 */
	private AttributeModifierMutable(final Token firstToken, final Token lastToken){
		super(firstToken, lastToken);
	}

	/**
   * Static factory method to create an AttributeModifierMutable object
	 * @param firstToken first token of the syntax object
	 * @param lastToken last token of the syntax object
   * @return the created AttributeModifierMutable object
	 */
	public static AttributeModifierMutable create(final Token firstToken, final Token lastToken){
		// The tokens only record the source position; they play no part in equals or hashCode.
		return new AttributeModifierMutable(firstToken, lastToken);
	}

	/**
   * Static factory method to create an AttributeModifierMutable object
	 * @param firstToken first token of the syntax object
   * @return the created AttributeModifierMutable object
	 */
	public static AttributeModifierMutable create(final Token firstToken){
		// Single-token form: lastToken is passed as null.
		return new AttributeModifierMutable(firstToken, null);
	}

	@Override
	public boolean equals(final Object object) {
		// Any two mutable modifiers are equal, whatever their tokens.
		return (object instanceof AttributeModifierMutable);
	}

	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}

	@Override
	public String toString() {
		// This text is what Attribute.toString prints for the modifier.
		return "mutable";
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

}
