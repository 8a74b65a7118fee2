/*
 * Class modifier token for the fixed text visitable; instances come only from create.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class VisitableToken extends ClassModifierToken {

	private static final long serialVersionUID = -3531898671252509410L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 67438935;

	private static final String TEXTUAL_REPRESENTATION = "visitable";

	private VisitableToken(Position position) {
		super(position);
	}

	public static VisitableToken create(Position position) {
		return new VisitableToken(position);
	}

	@Override
	public boolean isVisitableToken() {
		return true;
	}

	@Override
	public int getLength() {
		return TEXTUAL_REPRESENTATION.length();
	}

	@Override
	protected boolean equalsTemplate(Token t) {
		// Unlike the other keyword tokens here, this compares by type rather than through a kind
		// query. Since the class is final, only VisitableToken instances match; another class that
		// overrides isVisitableToken would not.
		return t instanceof VisitableToken;
	}

	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}
	
	@Override
	protected int hashCodeTemplate() {
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
