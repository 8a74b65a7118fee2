package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.AnyType;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.persistence.meta.UserObject;

/**
 * Map that is also a persistable AnyType. Like MutableList it only holds the place: in woven code
 * every "new MutableMap()" becomes a PersistentMap. The hull constructor wraps an existing user
 * object instead of creating one.
 */
public class MutableMap<K extends Anything, V extends Anything> extends AnyType implements Map<K, V> {

	public MutableMap() {
		super();
	}

	public MutableMap(final UserObject hull) {
		super(hull);
	}

	/**
	 * Placeholder bodies: unwoven, put stores nothing, and get and remove always return null.
	 */
	@Override
	public void put(final K key, final V value) {
	}

	@Override
	public V get(final K key) {
		return null;
	}

	@Override
	public V remove(final K key) {
		return null;
	}

}
