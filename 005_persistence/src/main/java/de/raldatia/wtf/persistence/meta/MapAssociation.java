/*
 * Models an association whose links are indexed by a key of a given type; the superclass is always
 * built with unique set to true.
 */
package de.raldatia.wtf.persistence.meta;

public class MapAssociation extends Association {

	private final Type keyType;

	public Type getKeyType() {
		return this.keyType;
	}

	public MapAssociation(long id, String name, UserType owner, Type target, Type keyType, boolean essential) {
		super(id, name, owner, target, essential, true);
		this.keyType = keyType;
	}
	
	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		if (other instanceof MapAssociation) {
			return super.isTheSameAs(other);
		} else {
			return false;
		}
	}
}
