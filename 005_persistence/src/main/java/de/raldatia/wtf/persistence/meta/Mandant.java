package de.raldatia.wtf.persistence.meta;

import java.util.HashSet;
import java.util.Set;

/**
 * A mandant (tenant) with the password of its root user; the users are added once the root user
 * has logged in.
 */
public class Mandant {

	private final String id;
	private final String rootPassword;
	private final Set<User> users;

	public Mandant(String id, String rootPassword) {
		this.id = id;
		this.rootPassword = rootPassword;
		// Starts empty. Users added later that are equal to one already present are not added
		// twice.
		this.users = new HashSet<User>();
	}

	public String getId() {
		return this.id;
	}

	public String getRootPassword() {
		return this.rootPassword;
	}

	public void addUser(User user) {
		this.users.add(user);
	}

	/**
	 * Returns the live set rather than a copy, so callers' changes affect this mandant.
	 */
	public Set<User> getUsers() {
		return this.users;
	}
}
