package de.raldatia.wtf.persistence.meta;

import de.raldatia.wtf.persistence.exception.NotValidInputException;

/**
 * This class extends the <i>Link</i> class with the additional attribute <i>key</i>
 * 
 * @param key			will be used to differentiate between multiple associations between - the source & target object
 * 
 * @see Link
 */

public class MapLink extends Link {
	
	/**
	 * The key must not be null, since equals and hashCode call methods on it.
	 */
	private final Object key;
	private final MapAssociation instanceOf;
	
	public Object getKey() {
		return this.key;
	}

	@Override
	public MapAssociation getInstanceOf() {
		return this.instanceOf;
	}
	
	public MapLink(long id, UserObject owner, Object target, Object key, MapAssociation instanceOf) throws NotValidInputException {
		super(id, owner, target);
		this.key = key;
		this.instanceOf = instanceOf;
	}
	
	/**
	 * Override of the <i>Link.toString()</i> method
	 *  
	 * @return the Name of this MapLink
	 */
	@Override
	public String toString() {
		return "MapLink<" + this.getId() + ">";
	}
	
	/**
	 * this method overrides the standard equals method to check, if two links
	 * are equivalent (therefore also the key is used)
	 * 
	 * @param other the object, that should be compared
	 * @return true: this and the obj are equivalent; false: else
	 */
	@Override
	public boolean equals(java.lang.Object other) {
		if (!(other instanceof MapLink)) {
			return false;
		} else {
			MapLink link = (MapLink) other;
			// Links must also share the association and an equal key, on top of Link's owner and
			// target check. Only another MapLink can be equal.
			return super.equals(link) && this.getInstanceOf().equals(link.getInstanceOf())&& this.getKey().equals(link.getKey());
		}
	}
	
	/**
	 * 
	 * @return the hashcode of this map link
	 */
	@Override
	public int hashCode() {
		// Combines the same three parts that equals compares.
		return super.hashCode() ^ this.instanceOf.hashCode() ^ this.key.hashCode();
		
	}
}
