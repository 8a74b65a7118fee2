/*
 * Association kind with caller-chosen essential and unique flags; it matches another association
 * only if that one is also unidirectional and has the same id.
 */
package de.raldatia.wtf.persistence.meta;

/**
 * a unidirectional association
 * 
 * @see Association
 */

public class UnidirectionalAssociation extends Association {

	public UnidirectionalAssociation(long id, String name, UserType owner, Type target, boolean essential, boolean unique) {
		super(id, name, owner, target, essential, unique);
	}
	
	@Override 
	public boolean isTheSameAs(java.lang.Object other) {
		if (other instanceof UnidirectionalAssociation) {
			return super.isTheSameAs(other);
		} else {
			return false;
		}
	}
	
}
