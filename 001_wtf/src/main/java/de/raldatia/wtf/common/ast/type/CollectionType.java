/*
 * Base for composite types that wrap a single element type, stored at construction and read
 * through getOf; the prototype getter narrows its result to CollectionType.
 */
package de.raldatia.wtf.common.ast.type;

import de.raldatia.wtf.common.token.Token;

public abstract class CollectionType extends CompositeType {
	private static final long serialVersionUID = 6343933937929531024L;
	private final Type of;

	protected CollectionType(Token firstToken, Type of, Token lastToken) {
		super(firstToken, lastToken);
		this.of = of;
	}

	public Type getOf() {
		return this.of;
	}

	@Override
	public CollectionType getPrototype() {
		return (CollectionType) super.getPrototype();
	}

}
