package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.meta.Mandant;
import de.raldatia.wtf.persistence.meta.Role;
import de.raldatia.wtf.persistence.meta.User;

import java.util.Set;

/**
 * Accounts of the application: mandants with their root user, users and roles. Creating users,
 * granting roles and listing users need the root of a mandant logged in first.
 */
public interface AuthorizationFacade {

	/**
	 * Logs in the root user of the mandant; createUser, grantRoleToUser and getUsers rely on this
	 * having been done first.
	 */
	void logIn(Mandant mandant) throws PersistenceException;

	boolean isPasswordCorrect(String mandant, String username, String password) throws PersistenceException;

	User createUser(String username, String password) throws PersistenceException;

	void grantRoleToUser(User user, Role role) throws PersistenceException;

	Role createRole(String name) throws PersistenceException;

	Set<Role> getRolesFrom(User user) throws PersistenceException;

	Mandant createMandant(String id, String password) throws PersistenceException;

	/**
	 * Lists the users of the mandant whose root user is logged in.
	 */
	Set<User> getUsers() throws PersistenceException;

	User getUser(String mandant, String name) throws PersistenceException;

	Set<Role> listAllRoles() throws PersistenceException;
}
