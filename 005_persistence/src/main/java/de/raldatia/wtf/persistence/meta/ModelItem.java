package de.raldatia.wtf.persistence.meta;

/**
 * This abstract class represents an item of the meta model (types and associations), identified
 * by its id and carrying a name.
 * 
 * @see Type
 * @see Association
 */
public abstract class ModelItem implements Matchable {

	private final long id;
	private final String name;

	/**
	 * Id and name never change after construction, so an item keeps its identity.
	 */
	protected ModelItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}
}
