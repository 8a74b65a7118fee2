/*
 * Keeps a map from keys to values for one named association of an owning object, with each entry
 * held as a link in the transaction context and mirrored in a local cache. On put, the key and
 * value are unwrapped from Str, Int or AnyType into a String, BigInteger or UserObject, and one of
 * nine context put calls is chosen by the two types. The link it returns is cached with the value.
 * On get, a cache miss queries the context and caches the result, including absence. On remove,
 * the cached link is used to unset the entry in the context.
 */
package de.raldatia.wtf.context.model.collections;

import de.raldatia.wtf.context.core.ObjectFactoryProvider;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.AnyType;
import de.raldatia.wtf.context.model.Anything;
import de.raldatia.wtf.context.model.Int;
import de.raldatia.wtf.context.model.Str;
import de.raldatia.wtf.persistence.meta.MapLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;

public class PersistentMapWithKeyValueLinks<K extends Anything, V extends Anything> implements Map<K, V>{
    
    /**
     * Each key maps to the link and value written or read for it; a null tuple records that the
     * key is known to have no entry, after a failed lookup or a remove.
     */
    private final HashMap<K, Tuple<MapLink, V>> mapCache;
    private final String associationName;
    /**
     * The owner and association name are passed to every context call and fix which association
     * this map reads and writes.
     */
    private final UserObject owner;
    
    public PersistentMapWithKeyValueLinks(UserObject owner, String associationName) {
        this.owner = owner;
        this.associationName = associationName;
        this.mapCache = new HashMap<>();
    }
    
    @Override
    public void put(K key, V val) {
        // Both key and value must be non-null; otherwise a NullPointerException is thrown before
        // the context is touched.
        if(key != null & val != null) {
            MapLink returnedLink = null;
            // With the key and the type of the value to insert are 
            // known it is possible to call the context with all information. 
            if(key instanceof Str) {
                // A Str key goes to the context as its string form, always as the last argument,
                // with the unwrapped value as the third.
                String castedKeyString = ((Str) key).toString();
                if(val instanceof Str) {
                    Str castedValue = (Str) val;
                    returnedLink = 
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.toString(), castedKeyString);
                } else if(val instanceof Int) {
                    Int castedValue = (Int) val;
                    returnedLink = 
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.getVal(), castedKeyString);
                } else if(val instanceof AnyType) {
                    AnyType castedValue = (AnyType) val;
                    returnedLink =
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.getObject(), castedKeyString);
                } else {
                    throw new FrameworkException("Type to insert is not known");
                }
            } else if(key instanceof Int) {
                // An Int key goes to the context as its BigInteger value.
                BigInteger castedKeyObject = ((Int) key).getVal();
                if(val instanceof Str) {
                    Str castedValue = (Str) val;
                    returnedLink =  
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.toString(), castedKeyObject);
                } else if(val instanceof Int) {
                    Int castedValue = (Int) val;
                    returnedLink = 
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.getVal(), castedKeyObject);
                } else if(val instanceof AnyType) {
                    AnyType castedValue = (AnyType) val;
                    returnedLink = 
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.getObject(), castedKeyObject);
                } else {
                    throw new FrameworkException("Type to insert is not known");
                }
            } else if(key instanceof AnyType) {
                // An AnyType key goes to the context as the UserObject it wraps.
                UserObject castedKeyObject = ((AnyType) key).getObject();
                if(val instanceof Str) {
                    Str castedValue = (Str) val;
                    returnedLink = 
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.toString(), castedKeyObject);
                } else if(val instanceof Int) {
                    Int castedValue = (Int) val;
                    returnedLink = 
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.getVal(), castedKeyObject);
                } else if(val instanceof AnyType) {
                    AnyType castedValue = (AnyType) val;
                    returnedLink = 
                            TransactionManager.getContext()
                            .put(owner, associationName, castedValue.getObject(), castedKeyObject);
                } else {
                    throw new FrameworkException("Type to insert is not known");
                }
            } else {
                // Keys of any other type are rejected before any context call, so nothing is
                // stored.
                throw new FrameworkException("Type to insert is not known");
            }
            // The cache is updated only after the context call returns; if that call throws, the
            // cache keeps its earlier entry for the key.
            this.mapCache.put(key, new Tuple<>(returnedLink, val));
        } else {
            throw new NullPointerException();
        }
    }
    
    @Override
    public V get(K key) {
        if(key == null) {
            throw new NullPointerException();
        }
        // containsKey is also true for keys cached with null, so a known absence is answered with
        // null and no database query.
        if(mapCache.containsKey(key)) {
            return getFromCache(key);
        } else {
            // Absent in cache. Look up the key in the database
            java.util.Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> databaseResult = null;
            // The key is unwrapped exactly as in put, so the lookup matches entries written there.
            if(key instanceof Str) {
                databaseResult = 
                        TransactionManager.getContext().get(
                                owner, associationName, ((Str) key).toString());
            }else if(key instanceof Int) {
                databaseResult = 
                        TransactionManager.getContext().get(
                                owner, associationName, ((Int) key).getVal());
            } else if(key instanceof AnyType) {
                databaseResult = 
                        TransactionManager.getContext().get(
                                owner, associationName, ((AnyType) key).getObject());
            } else {
                throw new FrameworkException("Type to insert is not known");
            }

            // Check, if given key is an defined key in the map
            Iterator<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> iterator = 
                    databaseResult.iterator();

            // An empty result caches null for the key, so later calls to get and remove skip the
            // database.
            if (!iterator.hasNext()) {
                // Key is not in the map (new entry in cache)
                mapCache.put(key, null);
                return null;
            }
            // A result was found. Save link and instance.
            Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object> firstResult = 
                    iterator.next();
            // Construct wtf framework element from database object and return
            de.raldatia.wtf.persistence.meta.Object firstResultTarget =
                    firstResult.getSecond();
            // Only the first tuple of the result is used; the factory builds a framework object
            // from its target, and the cast to V is unchecked.
            @SuppressWarnings("unchecked")
            V result = (V) ObjectFactoryProvider.instance().createObject(
                    firstResultTarget);
            // The link is cached with the value so that a later remove can unset this exact entry.
            mapCache.put(key, new Tuple<>(firstResult.getFirst(), result));
            
            return getFromCache(key);
        }
    }
    
    /**
     * Returns null both for a key cached as absent and for a key not in the cache at all.
     */
    private V getFromCache(K key) {
        Tuple<MapLink, V> localTupel = this.mapCache.get(key);
        return
                (localTupel == null) ?
                null : localTupel.getSecond();
    }
    
    /**
     * The link to unset is taken from the cache; a key not cached yet is looked up with get
     * first.
     */
    @Override
    public V remove(K key) {
        if(key == null) {
            throw new NullPointerException();
        }
        // Looking up an uncached key first makes sure the cache holds either the entry's link or
        // null before it is read.
        if(!this.mapCache.containsKey(key)) {
            get(key);
        }
        Tuple<MapLink, V> toRemoveTuple = this.mapCache.get(key);
        // A key with no entry returns null without any unset call.
        if(toRemoveTuple == null) {
            return null;
        }
        // The link is unset before the cache changes; if unset throws, the cache still holds the
        // tuple.
        TransactionManager.getContext().unset(toRemoveTuple.getFirst());
        // The key is kept in the cache with null rather than deleted, so a later get returns null
        // without a new database query.
        this.mapCache.put(key, null);
        return toRemoveTuple.getSecond();
    }

}
