package de.raldatia.wtf.persistence.meta;

public class Role {

	private final long id;
	private final String name;

	/***
	 * creates a new Role with the given parameters
	 * 
	 * @param id
	 *            the id of the role
	 * @param name
	 *            the role name
	 */
	public Role(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public boolean equals(java.lang.Object obj) {
		if (obj instanceof Role) {
			// Equality is by id only, as for User.
			return this.id == ((Role) obj).id;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Narrowing the long id keeps equal roles hashing alike. Ids that differ only above 32
		// bits share a hash, which equals tolerates.
		return (int) this.id;
	}
}
