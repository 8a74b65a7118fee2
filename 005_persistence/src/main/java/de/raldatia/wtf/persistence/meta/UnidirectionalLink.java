/*
 * Link instance tied to a unidirectional association; equality and hash add the association to the
 * owner and target comparison inherited from Link.
 */
package de.raldatia.wtf.persistence.meta;

/**
 * an unidirectional link instance
 * 
 * @see Link
 */

public class UnidirectionalLink extends Link {

	private final  UnidirectionalAssociation instanceOf;

	@Override
	public UnidirectionalAssociation getInstanceOf() {
		return this.instanceOf;
	}

	public UnidirectionalLink(long id, UserObject owner, Object target, UnidirectionalAssociation instanceOf) {
		super(id, owner, target);
		this.instanceOf = instanceOf;
	}

	@Override
	public boolean equals(java.lang.Object other) {
		if (!(other instanceof UnidirectionalLink)) {
			return false;
		} else {
			UnidirectionalLink unidirectionalLink = (UnidirectionalLink) other;
			// Two links with the same owner and target but different associations are not equal.
			return super.equals(unidirectionalLink) && this.getInstanceOf().equals(unidirectionalLink.getInstanceOf());
		}

	}

	/**
	 * 
	 * @return the hashcode of this link
	 */
	@Override
	public int hashCode() {
		// XOR with the association hash keeps hashCode consistent with equals.
		return super.hashCode() ^ this.instanceOf.hashCode();
		
	}
}
