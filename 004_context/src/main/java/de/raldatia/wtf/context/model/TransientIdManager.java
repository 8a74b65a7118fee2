/*
 * Hands out increasing long ids, starting at 1, from one lazily created shared instance; both
 * methods are synchronized, so concurrent callers get distinct ids.
 */
package de.raldatia.wtf.context.model;

public final class TransientIdManager {

	private static TransientIdManager instance = null;

	protected static synchronized TransientIdManager getInstance() {
		if (instance==null) {
			instance = new TransientIdManager();
		}

		return instance;
	}

	private long lastId;

	private TransientIdManager() {
		this.lastId = 0;
	}

	protected synchronized long getNewId() {
		this.lastId++;
		return this.lastId;
	}
}
