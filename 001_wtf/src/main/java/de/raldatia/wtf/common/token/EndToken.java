/*
 * A zero-length token with an empty text representation. Its identity rests on its position alone:
 * equalsTemplate accepts any token whose isEndToken is true, and the template hash is a fixed
 * constant.
 */
package de.raldatia.wtf.common.token;

public class EndToken extends Token {
	private static final long	serialVersionUID				= 3907661300211152274L;
	
	private static final int	HASHCODE_TEMPLATE_CONSTANT	= 36298324;
	
	private static final String	TOSTRING	= "";
	
	protected EndToken(final Position position) {
		super(position);
	}
	
	public static EndToken create(final Position position) {
		return new EndToken(position);
	}
	
	@Override
	public boolean isEndToken() {
		return true;
	}
	
	@Override
	protected boolean equalsTemplate(final Token t) {
		// Any end-kind token matches, so two EndTokens are equal exactly when their positions are
		// equal.
		return t.isEndToken();
	}
	
	@Override
	protected int hashCodeTemplate() {
		return HASHCODE_TEMPLATE_CONSTANT;
	}
	
	@Override
	public boolean equals(final Object o) {
		// The instanceof check rejects non-EndToken objects before Token.equals compares
		// positions.
		if (o instanceof EndToken) {
			return super.equals(o);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	@Override
	public String stringRepresentation() {
		return TOSTRING;
	}
	
	@Override
	public int getLength() {
		return 0;
	}
	
}
