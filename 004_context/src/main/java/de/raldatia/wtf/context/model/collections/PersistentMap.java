/*
 * Stores a map as key-value links on this object's persistence hull. put, get and remove are
 * delegated to a helper that each constructor builds with an association name qualified by
 * PersistentMap's class name. The helper is typed over Anything, so get and remove cast its answer
 * back to V without a check.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.persistence.meta.UserObject;

public class PersistentMap<K extends Anything, V extends Anything> extends MutableMap<K, V> {

    /**
     * Transient, so Java serialization skips it.
     */
    private transient PersistentMapWithKeyValueLinks<Anything, Anything> links;

    public static final String linksAssociationName = "links";

    public PersistentMap() {
        super();
        this.initLinks();
    }

    public PersistentMap(final UserObject userObject) {
        super(userObject);
        this.initLinks();
    }

    private void initLinks() {
        final String assocName = PersistentMap.class.getName() + "." + linksAssociationName;
        this.links = new PersistentMapWithKeyValueLinks<>(this.getObject(), assocName);
    }

    @Override
    public void put(final K key, final V value) {
        this.links.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public V get(final K key) {
        return (V) this.links.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public V remove(final K key) {
        return (V) this.links.remove(key);
    }

}
