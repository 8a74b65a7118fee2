/*
 * A token carrying an identifier string. It is equal to another IdentifierToken only when both the
 * text and the Position match, with the kind checked through isIdentifierToken before casting.
 */
package de.raldatia.wtf.common.token;

public final class IdentifierToken extends MultiCharToken {
	private static final long	serialVersionUID	= -2521207444154441984L;
	
	private IdentifierToken(final String identifier, final Position position) {
		super(identifier, position);
	}
	
	public static IdentifierToken create(final String identifier, final Position position) {
		return new IdentifierToken(identifier, position);
	}
	
	@Override
	public boolean isIdentifierToken() {
		return true;
	}
	
	public String getIdentifier() {
		return getTokenString();
	}
	
	@Override
	protected boolean equalsTemplate(final Token t) {
		// Both the kind and the exact text must match. For example, "foo" and "Foo" differ, and
		// "foo" at two positions also differs through Token.equals.
		if (t.isIdentifierToken()) {
			final IdentifierToken ct = (IdentifierToken) t;
			return getIdentifier().equals(ct.getIdentifier());
		} else {
			return false;
		}
	}
	
	@Override
	protected int hashCodeTemplate() {
		return this.getIdentifier().hashCode();
	}
	
	@Override
	public boolean equals(final Object o) {
		// Non-IdentifierToken objects are rejected here before the position and template
		// comparison in Token.equals.
		if (o instanceof IdentifierToken) {
			return super.equals(o);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}
