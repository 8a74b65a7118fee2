/*
 * Declares a transaction that is identified only by a long id.
 */
package de.raldatia.wtf.persistence.meta;

public interface Transaction {
	public long getId();
}
