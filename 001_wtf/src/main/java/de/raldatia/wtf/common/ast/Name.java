package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.NameReturnVisitor;
import de.raldatia.wtf.common.ast.visitor.NameVisitor;
import de.raldatia.wtf.common.ast.visitor.NameVisitorReturnBoolean;
import de.raldatia.wtf.common.ast.visitor.NameVisitorReturnName;
import de.raldatia.wtf.common.ast.visitor.NameVisitorReturnNameException;
import de.raldatia.wtf.common.exception.referencer.InvalidTypeReferenceException;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

/**
 * A name of a group or class, written "A>B>C": either a single UnqualifiedName or a
 * QualifiedName of several parts. Names are immutable; adding parts yields a new name.
 */
public interface Name extends SyntaxObjectInterface {

	/**
	 * Returns a new name with the given identifier appended as last part.
	 */
	public Name addName(IdentifierToken identifierToken);

	/**
	 * As addName(IdentifierToken), with the span of the new name ending at lastToken.
	 */
	public Name addName(IdentifierToken identifierToken, Token lastToken);

	/**
	 * Returns a new name of this name's parts followed by the parts of the given one.
	 */
	public Name concat(Name name);

	/**
	 * Compares this name's last part with the first part of the given name.
	 */
	public boolean equalsPartial(Name name);

	/**
	 * Returns the last part of this name.
	 */
	public UnqualifiedName getLastAddedName();

	/**
	 * The visit overloads differ only in result: a Name, nothing, a boolean or any type X. Only
	 * the plain variant and the Name-returning exception variant declare
	 * InvalidTypeReferenceException.
	 */
	public Name visit(NameVisitorReturnName v);

	public void visit(NameVisitor v) throws InvalidTypeReferenceException;

	public boolean visit(NameVisitorReturnBoolean v);

	public Name visit(NameVisitorReturnNameException<InvalidTypeReferenceException> v)
			throws InvalidTypeReferenceException;

	public <X> X visit(NameReturnVisitor<X> v);
}
