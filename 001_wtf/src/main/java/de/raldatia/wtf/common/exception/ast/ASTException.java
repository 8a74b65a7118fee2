package de.raldatia.wtf.common.exception.ast;

/**
 * Signals a violated invariant of the abstract syntax tree, e.g. a type that cannot be
 * standardized or a proxy that is not referenced yet. It is an Error: callers do not recover from
 * it, and test helpers catch it as one.
 */
public class ASTException extends Error {

	private static final long serialVersionUID = -3496137730524405381L;

	/**
	 * @param message: the description of the violated invariant
	 */
	public ASTException(final String message) {
		// Being an Error, this passes through every catch (Exception) block on its way up.
		super(message);
	}
}
