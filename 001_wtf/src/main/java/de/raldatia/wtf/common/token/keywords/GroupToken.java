/*
 * Keyword token for the fixed text group, a plain keyword outside the modifier bases; instances
 * come only from create.
 */
package de.raldatia.wtf.common.token.keywords;

import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;

public final class GroupToken extends KeywordToken {

	private static final long serialVersionUID = -7117064611926224898L;

	private static final int HASHCODE_TEMPLATE_CONSTANT = 7463423;

	private static final String TEXTUAL_REPRESENTATION = "group";

	private GroupToken(Position position) {
		super(position);
	}

	public static GroupToken create(Position position) {
		return new GroupToken(position);
	}

	@Override
	public boolean isGroupToken() {
		return true;
	}
	
	@Override
	protected boolean equalsTemplate(Token t) {
		// Checks only the kind; Token.equals compares the position as well.
		return t.isGroupToken();
	}

	@Override
	public int getLength() {
		// Always 5, the character count of group.
		return TEXTUAL_REPRESENTATION.length();
	}
	
	@Override
	public String stringRepresentation() {
		return TEXTUAL_REPRESENTATION;
	}

	@Override
	protected int hashCodeTemplate() {
		// Fixed per kind, so two group tokens at different positions give the same template value.
		return HASHCODE_TEMPLATE_CONSTANT;
	}

}
