/*
 * Administers users and roles through an authorization facade. rootLogin must succeed before
 * getUsers, addRole, createUser and getRoles, which otherwise throw a FrameworkException, and
 * logOff clears that state again. isLoginCorrect and getRolesFrom work without a root login.
 * Checked persistence failures are rethrown as RuntimePersistenceException.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.RuntimePersistenceException;
import de.raldatia.wtf.persistence.facade.AuthorizationFacade;
import de.raldatia.wtf.persistence.meta.Mandant;
import de.raldatia.wtf.persistence.meta.Role;
import de.raldatia.wtf.persistence.meta.User;

import java.util.Collection;
import java.util.Set;
import java.util.Vector;

public class LoginService {
	/**
	 * Set only after facade.logIn succeeds; null means no root login is active.
	 */
	private Mandant currentMandant;
	private final AuthorizationFacade facade;
	/**
	 * Loaded once at construction, and getRoles always returns this snapshot. If loading fails,
	 * the collection stays empty and is not reloaded.
	 */
	private Collection<Role> availableRoles;
	
	
	public LoginService(AuthorizationFacade facade){
		this.facade = facade;
		try {
			availableRoles = facade.listAllRoles();
		} catch (PersistenceException e) {
			availableRoles = new Vector<Role>();
			e.printStackTrace();
		}
	}
	
	public Collection<User> getUsers() {
		checkRootLogin();
		try {
			return facade.getUsers();
		} catch (PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}
	
	private void checkRootLogin(){
		if (currentMandant == null){
			throw new FrameworkException("Root not logged in");
		}
	}

	public void addRole(User user, Role role){
		checkRootLogin();
		try {
			facade.grantRoleToUser(user, role);
		} catch (PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}

	public User createUser(String username, String password, String passwordConfirmation) {
		checkRootLogin();
		// The passwords are compared before any facade call, so a mismatch creates nothing.
		if (!password.equals(passwordConfirmation)){
			throw new FrameworkException("You mispelled your password once");
		}
		try {
			return facade.createUser(username, password);
		} catch (PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}

	public Collection<Role> getRoles() {
		checkRootLogin();
		return availableRoles;
	}

	public boolean isLoginCorrect(String mandant, String username, String password) {
		try {
			return facade.isPasswordCorrect(mandant, username, password);
		} catch (PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}

	/**
	 * If logIn fails, the exception is thrown before assignment, so the previous login state is
	 * kept.
	 */
	public void rootLogin(String mandant, String password) {
		Mandant m = new Mandant(mandant, password);
		try {
			facade.logIn(m);
			currentMandant = m;
		} catch (PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}

	public Set<Role> getRolesFrom(User user) {
		try {
			return facade.getRolesFrom(user);
		} catch (PersistenceException e) {
			throw new RuntimePersistenceException(e);
		}
	}

	public void logOff() {
		currentMandant = null;
	}
}
