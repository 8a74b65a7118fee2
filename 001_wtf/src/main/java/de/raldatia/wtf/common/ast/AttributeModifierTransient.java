package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.AttributModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturnException;
import de.raldatia.wtf.common.token.Token;

/**
 * {@link DomainObject}:
 * <p>
 * This class describes a transient Attribute.
 *
 *
 */
public final class AttributeModifierTransient extends AttributeModifier {

  private static final long serialVersionUID = -1005956425849099876L;

  /** Constant to be used for calculating the hash-code of this object. */
	private static final int HASHCODE_CONSTANT = 32409324;

	/**
   * Creates an instance of AttributeModifierTransient
	 * @param firstToken first token of the syntax object
	 * @param lastToken last token of the syntax object
	 */
	private AttributeModifierTransient(final Token firstToken, final Token lastToken){
		super(firstToken, lastToken);
	}

	/**
   * Static factory method to create an AttributeModifierTransient object
	 * @param firstToken first token of the syntax object
	 * @param lastToken last token of the syntax object
   * @return the created AttributeModifierTransient object
	 */
	public static AttributeModifierTransient create(final Token firstToken, final Token lastToken){
		return new AttributeModifierTransient(firstToken, lastToken);
	}

	/**
   * Static factory method to create an AttributeModifierTransient object
	 * @param firstToken first token of the syntax object
   * @return the created AttributeModifierTransient object
	 */
	public static AttributeModifierTransient create(final Token firstToken){
		return new AttributeModifierTransient(firstToken, null);
	}
	
	@Override
	public boolean equals(final Object object) {
		return (object instanceof AttributeModifierTransient);
	}

	@Override
	public int hashCode() {
		return HASHCODE_CONSTANT;
	}

	@Override
	public String toString() {
		return "transient";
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
