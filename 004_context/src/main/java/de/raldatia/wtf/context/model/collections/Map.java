package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.model.Anything;

/**
 * Declares a key-value store over model types, with put, get and remove.
 */
public interface Map<K extends Anything, V extends Anything> {

    void put(K key, V value);

    V get(K key);

    V remove(K key);

}
