/*
 * Holds the data shared by meta-model associations: the id and name go to ModelItem, and the
 * owning user type, target type and essential and unique flags are fixed at construction. Identity
 * checks compare ids only.
 */
package de.raldatia.wtf.persistence.meta;

/**
 * Abstract class for an association in the meta model
 * 
 * @see ModelItem
 */

public abstract class Association extends ModelItem {

	private final UserType owner;
	private final Type target;
	private final boolean essential;
	private final boolean unique;

	public boolean isEssential() {
		return this.essential;
	}

	public boolean isUnique() {
		return this.unique;
	}

	public UserType getOwner() {
		return this.owner;
	}

	public Type getTarget() {
		return this.target;
	}

	public Association(long id, String name, UserType owner, Type target, boolean essential, boolean unique) {
		super(id, name);
		this.owner = owner;
		this.target = target;
		this.essential = essential;
		this.unique = unique;
	}

	/**
	 * Matches any Association with the same id, so the subclasses check the kind first.
	 */
	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		if (!(other instanceof Association)) {
			return false;
		}
		Association asso = (Association) other;

		return this.getId() == asso.getId();
	}

}
