package de.raldatia.wtf.persistence.facade;

/**
 * Provides the database manager of one kind of store. An application names the factory by its
 * simple class name in this package, and it is created by reflection, so implementations need a
 * public no-argument constructor.
 */
public interface DatabaseManagerFactory {

	/**
	 * Called on the instance created by reflection through the public no-argument constructor.
	 */
	DatabaseManager getInstance();
}
