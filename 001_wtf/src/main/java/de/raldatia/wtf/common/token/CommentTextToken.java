/*
 * A token that holds comment text. It reuses MultiCharToken's string storage and plugs text-based
 * comparison and hashing into Token's template equals and hashCode, which also demand an equal
 * Position. Tokens are built only through create, because the constructor is private.
 */
package de.raldatia.wtf.common.token;

public final class CommentTextToken extends MultiCharToken {
	private static final long	serialVersionUID	= 6189611405583012863L;

	private CommentTextToken(final String commentText, final Position position) {
		super(commentText, position);
	}

	public static CommentTextToken create(final String commentText, final Position position) {
		return new CommentTextToken(commentText, position);
	}

	@Override
	public boolean isCommentToken() {
		return true;
	}

	public String getCommentText() {
		return getTokenString();
	}

	/**
	 * The cast relies on isCommentToken returning true only for CommentTextToken.
	 */
	@Override
	protected boolean equalsTemplate(final Token t) {
		if (t.isCommentToken()) {
			final CommentTextToken ct = (CommentTextToken) t;
			// Only the text is compared here; Token.equals has already required equal positions.
			return getCommentText().equals(ct.getCommentText());
		} else {
			return false;
		}
	}

	@Override
	protected int hashCodeTemplate() {
		// Hashes only the text, matching equalsTemplate; Token.hashCode XORs this with the
		// position hash.
		return getCommentText().hashCode();
	}

}
