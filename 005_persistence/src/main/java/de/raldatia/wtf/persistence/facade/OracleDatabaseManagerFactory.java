/*
 * Supplies the shared OracleDatabaseManager singleton wherever a DatabaseManagerFactory is
 * expected.
 */
package de.raldatia.wtf.persistence.facade;

public class OracleDatabaseManagerFactory implements DatabaseManagerFactory {

	@Override
	public DatabaseManager getInstance() {
		return OracleDatabaseManager.getInstance();
	}

}
