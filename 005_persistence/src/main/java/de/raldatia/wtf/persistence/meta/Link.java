package de.raldatia.wtf.persistence.meta;

/**
 * This abstract class represents a link between two objects of the underlying meta model
 * 
 * @param owner the starting point of this link
 * @param target the end point of this link
 * 
 * @see InstanceItem
 * @see UserObject
 */

public abstract class Link extends InstanceItem  {
	
	/**
	 * The id identifies the link for isTheSameAs, but equals ignores it.
	 */
	private final long id;
	private final UserObject owner;
	private final Object target;
	
	public abstract Association getInstanceOf();
	
	public UserObject getOwner() {
		return this.owner;
	}

	public Object getTarget() {
		return this.target;
	}
	
	public Link(long id, UserObject owner, Object target) {
		this.id = id;
		this.owner = owner;
		this.target = target;
	}

	@Override
	public long getId() {
		return this.id;
	}
	
	/**
	 * this method overrides the standard equals method to check, if two links
	 * are equivalent (therefore owner and target of the link are used)
	 * 
	 * @param obj the object, that should be compared
	 * @return true: this and the obj are equivalent; false: else
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		if (!(obj instanceof Link)) {
			return false;
		} else {
			Link link = (Link) obj;
			// Equality uses owner and target only, so links with different ids but the same ends
			// are equal. Subclasses add the association and the key.
			return this.getOwner().equals(link.getOwner())
					&& this.getTarget().equals(link.getTarget());
		}
	}

	/**
	 * overrides the hashcode to fit the equals method
	 * 
	 * @return the hashcode combined from owner and target of this link
	 */
	@Override
	public int hashCode() {
		// XOR of the owner and target hashes uses the same fields as equals, so equal links hash
		// alike.
		return this.owner.hashCode() ^ this.target.hashCode();
	}

	/**
	 * 
	 * @return the Name of this link
	 */
	@Override
	public String toString() {
		return "UnidirectionalLink<" + this.getId() + ">";
	}

	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		// Unlike equals, this compares ids only.
		if (!(other instanceof Link)) {
			return false;
		}
		return this.getId() == ((Link) other).getId();
	}
}
