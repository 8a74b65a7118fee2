package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.AttributModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturnException;
import de.raldatia.wtf.common.token.Token;

/**
 * {@link DomainObject}:
 * <p>
 * Attribute modifier for findable attributes.
 *
 */
public final class AttributeModifierFindable extends AttributeModifier {

  private static final long serialVersionUID = 6452032997545942180L;

  /** Constant to be used for calculating the hash-code of this object. */
	private static final int HASHCODE_CONSTANT = 33334;

	/**
   * Creates an instance of AttributeModifierFindable
	 * @param firstToken first token of the syntax object
	 * @param lastToken last token of the syntax object
	 */
	private AttributeModifierFindable(final Token firstToken, final Token lastToken){
		super(firstToken, lastToken);
	}

	/**
   * Static factory method to create an AttributeModifierFindable object
	 * @param firstToken first token of the syntax object
	 * @param lastToken last token of the syntax object
   * @return the created AttributeModifierFindable object
	 */
	public static AttributeModifierFindable create(final Token firstToken, final Token lastToken){
		// The tokens only record the source position; they play no part in equals or hashCode.
		return new AttributeModifierFindable(firstToken, lastToken);
	}

	/**
   * Static factory method to create an AttributeModifierFindable object
	 * @param firstToken first token of the syntax object
   * @return the created AttributeModifierFindable object
	 */
	public static AttributeModifierFindable create(final Token firstToken){
		// Single-token form: lastToken is passed as null.
		return new AttributeModifierFindable(firstToken, null);
	}

	@Override
	public boolean equals(final Object object) {
		// Any two findable modifiers are equal, whatever their tokens.
		return (object instanceof AttributeModifierFindable);
	}

	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}

	@Override
	public String toString() {
		// This text is what Attribute.toString prints for the modifier.
		return "findable";
	}

	@Override
	public boolean accept(final AttributModifierVisitor visitor){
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
