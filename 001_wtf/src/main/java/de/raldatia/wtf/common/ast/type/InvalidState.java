package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.DatabaseIDState;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorException;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitorReturnException;
import de.raldatia.wtf.common.exception.ast.ASTException;

/**
 * Proxy state for a name that the referencer could not match to any type.
 */
public final class InvalidState implements TypeProxyState {

	private static final long serialVersionUID = 5208496359934442307L;
	/**
	 * Kept so error messages and the type string can show the name as written.
	 */
	private final Name name;

	private InvalidState(final Name name) {
		this.name = name;
	}

	public static InvalidState create(final Name name) {
		return new InvalidState(name);
	}

	/**
	 * The name as written that matched no type.
	 */
	public Name getName() {
		return this.name;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof InvalidState) {
			return this.name.equals(((InvalidState) o).getName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public String toString() {
		return this.name.toString();
	}

	@Override
	public String getTypeString() {
		// The type string is the name text itself, the same as toString.
		return this.toString();
	}

	@Override
	public void accept(final TypeProxyStateVisitor v) {
		v.handle(this);
	}

	@Override
	public <X> X accept(final TypeProxyStateVisitorReturn<X> v) {
		return v.handle(this);
	}

	@Override
	public <Y extends Exception> void accept(final TypeProxyStateVisitorException<Y> v) throws Y {
		v.handle(this);
	}

	@Override
	public <X, Y extends Exception> X accept(final TypeProxyStateVisitorReturnException<X, Y> v) throws Y {
		return v.handle(this);
	}

	/**
	 * Ordering: this state sorts before by-name and by-reference states; invalid states among
	 * themselves in reverse order of their name text, as by-name states do.
	 */
	@Override
	public int compareTo(final TypeProxyState o) {
		return o.accept(new TypeProxyStateVisitorReturn<Integer>() {

			@Override
			public Integer handle(final InvalidState invalidState) {
				// The sign is reversed: "A".compareTo("B") is negative, so here invalid A sorts
				// after invalid B. String.compareTo never returns Integer.MIN_VALUE, so the
				// negation cannot overflow.
				return InvalidState.this.getName().toString().compareTo(invalidState.getName().toString()) * -1;
			}

			@Override
			public Integer handle(final ByReferenceState byType) {
				// Always -1 against the other kinds, so invalid states come first in any sorted
				// collection.
				return -1;
			}

			@Override
			public Integer handle(final ByNameState byName) {
				return -1;
			}
		});
	}

	/**
	 * No target type exists, so there is no database ID to read or write; both accessors throw.
	 */
	@Override
	public DatabaseIDState getTypeId() {
		// Check the state before asking for the ID; calling this on an invalid reference always
		// throws ASTException.
		throw new ASTException("TypeProxy: cannot get database ID of an invalid type reference");
	}

	@Override
	public void setTypeId(final DatabaseIDState typeId) {
		throw new ASTException("TypeProxy: cannot set database ID of an invalid type reference");
	}
}
