package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.AttributModifierVisitor;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturnException;
import de.raldatia.wtf.common.token.Token;

/**
 * {@link DomainObject}:
 * <p>
 * This class represents an AttributeModifier in the AST.
 *
 */
public abstract class AttributeModifier extends SyntaxObject {

  private static final long serialVersionUID = 7294206416348396019L;

	/**
   * Creates an instance of AttributeModifier
	 * @param firstToken first token of the syntax object
	 * @param lastToken last token of the syntax object
	 */
	protected AttributeModifier(Token firstToken, final Token lastToken){
			super(firstToken, lastToken);
	}

	/* Double dispatch for the attribute modifier visitors. */
	public abstract boolean accept(AttributModifierVisitor visitor);

	public abstract <X> X accept(AttributeModifierVisitorReturn<X> visitor);

	/**
	 * This variant lets a visitor throw its own checked exception type Y through accept.
	 */
	public abstract <X, Y extends Exception> X accept(AttributeModifierVisitorReturnException<X, Y> visitor) throws Y;


}
