package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.ast.DatabaseIDNotSetState;
import de.raldatia.wtf.common.ast.DatabaseIDState;
import de.raldatia.wtf.common.token.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * A type that is not a proxy: it holds its own supertypes, prototype and database ID.
 */
public abstract class RealType extends Type {

	private static final long serialVersionUID = 2178433418416262233L;

	/**
	 * Stored as given, not copied: the parser adds the supertypes after the type is created.
	 */
	private final List<Type> superTypes;

	/**
	 * Null until setPrototype is called.
	 */
	private Type prototype;

	private DatabaseIDState typeId;

	protected RealType(final Token firstToken, final Token lastToken) {
		// A fresh mutable list, so supertypes can be added after construction.
		this(firstToken, lastToken, new ArrayList<Type>());
	}

	protected RealType(final Token firstToken, final Token lastToken, final List<Type> superTypes) {
		super(firstToken, lastToken);
		this.superTypes = superTypes;
		// Every new type starts without a database ID.
		this.typeId = new DatabaseIDNotSetState();
	}

	@Override
	public List<Type> getSuperTypes() {
		return this.superTypes;
	}

	@Override
	public Type getPrototype() {
		return this.prototype;
	}

	@Override
	public void setPrototype(final Type prototype) {
		this.prototype = prototype;
	}

	@Override
	public DatabaseIDState getTypeId() {
		return this.typeId;
	}

	@Override
	public void setTypeId(final DatabaseIDState typeId) {
		this.typeId = typeId;
	}
}
