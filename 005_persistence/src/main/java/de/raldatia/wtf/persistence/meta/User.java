package de.raldatia.wtf.persistence.meta;

public class User {

	private final long id;
	private final String name;
	private final String mandantId;

	/***
	 * creates a new User with the given parameters
	 * 
	 * @param id
	 *            the id of the user
	 * @param name
	 *            the user name
	 * @param mandantId
	 *            the mandant
	 */
	public User(long id, String name, String mandantId) {
		this.id = id;
		this.name = name;
		this.mandantId = mandantId;
	}

	public long getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getMandantId() {
		return this.mandantId;
	}

	@Override
	public boolean equals(java.lang.Object obj) {
		if (obj instanceof User) {
			User other = (User) obj;
			// Equality is by id only; name and mandantId are ignored.
			return this.id == other.id;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits, so ids 1 and 4294967297 both hash to 1.
		return (int) this.id;
	}
}
