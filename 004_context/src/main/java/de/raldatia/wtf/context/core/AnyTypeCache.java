/*
 * Maps numeric ids to objects held by weak references, so the cache never keeps an object alive on
 * its own; an entry stays in the map after its object is collected.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.model.IAnyType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AnyTypeCache {
	
	private final Map<Long, WeakReference<IAnyType>> objectCache;
	
	public AnyTypeCache() {
		this.objectCache = new HashMap<Long, WeakReference<IAnyType>>();
	}
	
	public void put(long id, IAnyType object) {
		this.objectCache.put(id, new WeakReference<IAnyType>(object));
	}
	
	/**
	 * Returns null both when the id was never put and when its object has already been garbage
	 * collected.
	 */
	public IAnyType get(long id) {
		WeakReference<IAnyType> weakObject = this.objectCache.get(id);
		if(weakObject == null) {
			return null;
		} else {
			return weakObject.get();
		}
	}

}
