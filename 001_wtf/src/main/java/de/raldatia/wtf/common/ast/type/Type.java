package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.DatabaseIDState;
import de.raldatia.wtf.common.ast.SyntaxObject;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturnException;
import de.raldatia.wtf.common.exception.parser.SumIsAnythingException;
import de.raldatia.wtf.common.token.Token;

import java.util.List;

/**
 * Base of all types: atomic types (base and class types), composite types (list, map, product,
 * sum, thrown) and proxies referring to a type by name or by reference.
 * <p>
 * Types are ordered: proxies first, then base types, lists, maps, thrown types, sums, products
 * and class types last; types of one kind are ordered by their content.
 */
public abstract class Type extends SyntaxObject implements Comparable<Type> {

	private static final long serialVersionUID = -4380925651364226513L;

	/**
	 * Protected, so a Type is only created through a subclass.
	 */
	protected Type(final Token firstToken, final Token lastToken) {
		super(firstToken, lastToken);
	}

	/**
	 * Each kind of visitor comes in four variants: with or without a return value, and with or
	 * without a checked exception.
	 */
	public abstract void accept(TypeVisitor v);

	public abstract <X> X accept(TypeVisitorReturn<X> v);

	public abstract <X extends Exception> void accept(TypeVisitorException<X> v) throws X;

	public abstract <X, Y extends Exception> X accept(TypeVisitorReturnException<X, Y> v) throws Y;

	/**
	 * The type as written, with class names fully qualified once referenced.
	 */
	public abstract String getTypeString();

	/**
	 * True if this type is a proper supertype of the given one; a type is never its own
	 * supertype.
	 */
	public abstract boolean isSupertypeOf(Type type);

	/**
	 * Returns the standard form of this type: sums flattened, without duplicates and subsumed
	 * elements, and sorted.
	 *
	 * @throws SumIsAnythingException if the type is a sum containing Anything
	 */
	public abstract Type standardize() throws SumIsAnythingException;

	public abstract boolean isThrownType();

	/**
	 * The supertypes; the list is live and may be changed by the caller.
	 */
	public abstract List<Type> getSuperTypes();

	/**
	 * The prototype: the single representative of all types equal to this one.
	 */
	public abstract Type getPrototype();

	public abstract void setPrototype(Type prototype);

	public abstract DatabaseIDState getTypeId();

	public abstract void setTypeId(DatabaseIDState typeId);

	/**
	 * True if this type equals the given one or is one of its subtypes.
	 */
	public boolean isMoreOrEqualSpecialThan(final Type type) {
		// This checks equality first because isSupertypeOf is proper. Here the argument is the
		// receiver, so if type is a proxy, its target decides.
		return this.equals(type) || type.isSupertypeOf(this);
	}
}
