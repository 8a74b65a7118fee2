/*
 * Declares the identity check that meta-model items and instances implement.
 */
package de.raldatia.wtf.persistence.meta;

public interface Matchable {

	boolean isTheSameAs(java.lang.Object that);
}
