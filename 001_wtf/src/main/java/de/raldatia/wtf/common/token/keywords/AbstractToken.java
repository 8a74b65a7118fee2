/*
 * Keyword token for the fixed text abstract. It is a class modifier that also answers true when
 * asked whether it is an operation modifier or an abstract operation token, so one token kind
 * serves both class and operation declarations.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class AbstractToken extends ClassModifierToken {

	private static final long serialVersionUID = 1183547882479606069L;
	
	private static final int HASHCODE_TEMPLATE_CONSTANT = 849783;

	private static final String TEXTUAL_REPRESENTATION = "abstract";

	private AbstractToken(Position position) {
		super(position);
	}

	/**
	 * Only way to build one, as the constructor is private.
	 */
	public static AbstractToken create(Position position) {
		return new AbstractToken(position);
	}

	@Override
	public boolean isAbstractModifierToken() {
		return true;
	}

	@Override
	public boolean isOperationModifierToken() {
		return true;
	}
	
	@Override
	public boolean isAbstractOperationToken() {
		return true;
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isAbstractModifierToken();
	}
	
	@Override
	public String stringRepresentation() {		
		return TEXTUAL_REPRESENTATION;
	}
	
	@Override
	public int getLength() {
		// Always 8, the character count of abstract.
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	protected int hashCodeTemplate() {
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	
}
