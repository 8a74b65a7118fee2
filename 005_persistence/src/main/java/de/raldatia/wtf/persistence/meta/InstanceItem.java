package de.raldatia.wtf.persistence.meta;

/**
 * This class represents an instance of the meta model (layer M0)
 * 
 *
 */
public abstract class InstanceItem implements Matchable {
	
	/**
	 * 
	 * @return id of the instance
	 */
	public abstract long getId();
}
